/*
 * Spreads itemCount angles over range, one entry per item, with an empty array for fewer than one
 * item.
 */
package ir.cydaro.partakcustomerMabna.util.satlliteMenu;

public class DefaultDegreeProvider implements IDegreeProvider {

    @Override
    public float[] getDegrees(int itemCount, float range) {
        if (itemCount < 1) {
            return new float[0];
        }
        int tmpCount;
        // Below four items the range is split into count+1 parts and indices start at 1, so
        // neither end is used. For example, 3 items over 180 give 45, 90, 135. From four items the
        // range is split into count-1 parts, so both ends are used. For example, 5 items over 180
        // give 0, 45, 90, 135, 180.
        if (itemCount < 4) {
            tmpCount = itemCount + 1;
        } else {
            tmpCount = itemCount - 1;
        }
        final float[] ret = new float[itemCount];
        final float delta = range / tmpCount;
        for (int i = 0; i < itemCount; i++) {
            int tmpIndex = i;
            if (itemCount < 4) {
                tmpIndex++;
            }
            ret[i] = tmpIndex * delta;
        }

        return ret;
    }
}
