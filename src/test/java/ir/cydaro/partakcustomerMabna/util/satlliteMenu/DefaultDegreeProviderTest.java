/*
 * Checks DefaultDegreeProvider over a 90-degree arc: three items sit at 22.5, 45 and 67.5, leaving
 * both ends free, while four span 0 to 90 in equal steps.
 */
package ir.cydaro.partakcustomerMabna.util.satlliteMenu;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class DefaultDegreeProviderTest {

    @Test
    public void fewerThanFourItemsLeaveBothEndsEmpty() {
        assertArrayEquals(new float[]{22.5f, 45f, 67.5f}, new DefaultDegreeProvider().getDegrees(3, 90), 0.001f);
    }

    @Test
    public void fourItemsOrMoreReachBothEnds() {
        assertArrayEquals(new float[]{0f, 30f, 60f, 90f}, new DefaultDegreeProvider().getDegrees(4, 90), 0.001f);
    }
}
