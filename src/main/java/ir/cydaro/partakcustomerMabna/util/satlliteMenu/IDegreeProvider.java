/*
 * Contract for returning one angle per item across a given range.
 */
package ir.cydaro.partakcustomerMabna.util.satlliteMenu;

public interface IDegreeProvider {
	float[] getDegrees(int itemCount, float range);
}
