package app.ad2;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import cn.garmevio.admaster.data.ClickAdRes;

import com.elnenor.admasterlibs.data.AbsAdRes;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

public class WeightedAdPickTest {
    private static ClickAdRes ad(int probability, boolean showOk) {
        ClickAdRes ad = new ClickAdRes();
        ad.mProbability = probability;
        ad.mShowOk = showOk;
        return ad;
    }

    /** A slot's ad is picked by weight among those whose media are ready: a zero weight or unready media never wins. */
    @Test
    public void onlyReadyAdsWithWeightArePicked() {
        ClickAdRes noWeight = ad(0, true), notReady = ad(100, false), ready = ad(50, true);
        ArrayList<AbsAdRes> slot = new ArrayList<>(Arrays.asList(noWeight, notReady, ready));
        for (int i = 0; i < 50; i++) {
            assertSame(ready, AdLoader.pickRandomAd(slot, true));
        }
        assertNull(AdLoader.pickRandomAd(new ArrayList<>(Arrays.asList(notReady)), true));
    }
}
