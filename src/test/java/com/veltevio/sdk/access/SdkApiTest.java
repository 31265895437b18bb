/*
 * Robolectric tests of GPApi.initSdk and GPSDKGamePayment.checkIsValid. Each test starts from
 * TestState.reset, so no singleton or database state carries over. The init observer writes its
 * code into a one-element array, which works because initSdk calls it synchronously on the test
 * thread.
 */
package com.veltevio.sdk.access;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.veltevio.TestState;
import com.veltevio.sdkf.plugin.PluginLoader;
import com.veltevio.sdkf.session.SessionStore;
import com.veltevio.sdkf.storage.StoragePaths;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The init API and the payment check. */
@RunWith(RobolectricTestRunner.class)
public class SdkApiTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * -1 marks that the observer was not called, since every code initSdk sets is 0, 1 or 2.
     */
    private final int[] code = {-1};
    private final IGPSDKInitObsv observer = result -> code[0] = result.mInitErrCode;

    @Before
    public void setUp() throws Exception {
        TestState.reset();
    }

    @Test
    public void initSdkCreatesTheFoldersStartsSessionsAndReportsZero() {
        GPApiFactory.getGPApi().initSdk(app, "10001", "key", observer);
        assertEquals(0, code[0]);
        assertTrue(PluginLoader.getInstance().isLoaded());
        assertTrue(new File(StoragePaths.optDir).isDirectory());
        // Exactly one stored session is expected after a single successful init.
        assertEquals(1, new SessionStore().loadSessions(app).size());
    }

    @Test
    public void initSdkWithAnEmptyIdOrKeyFailsAndLoadsNothing() {
        GPApiFactory.getGPApi().initSdk(app, "", "key", observer);
        assertNotEquals(0, code[0]);
        // Resetting lets the next assertion show that the second call reached the observer, rather
        // than seeing the first failure's code.
        code[0] = -1;
        GPApiFactory.getGPApi().initSdk(app, "10001", null, observer);
        assertNotEquals(-1, code[0]);
        assertNotEquals(0, code[0]);
        // Checked after both calls: neither failed call may load the SDK.
        assertFalse(PluginLoader.getInstance().isLoaded());
    }

    @Test
    public void paymentToastsEachMissingRequiredFieldAndRepairsTheOptionalOnes() {
        GPSDKGamePayment payment = new GPSDKGamePayment();
        payment.mPaymentDes = null;
        payment.mPlayerId = null;
        payment.mServerName = null;
        assertFalse(payment.checkIsValid(app));
        // Toasts are posted to the main looper, so it is idled before they are counted.
        shadowOf(Looper.getMainLooper()).idle();
        // Four toasts are expected, one per missing required field. The three optional fields set
        // to null produce none; their filled-in defaults are checked below.
        assertEquals(4, ShadowToast.shownToastCount());
        for (String field : new String[]{"mItemName不能为空", "mPaymentDes不能为null", "mItemId不能为空", "mSerialNumber不能为空"}) {
            assertTrue(field, ShadowToast.showedToast("支付参数：" + field));
        }
        assertEquals("购买", payment.mPaymentDes);
        assertEquals("", payment.mPlayerId);
        assertEquals("", payment.mServerName);
    }

    @Test
    public void paymentFitsTheDescriptionToTwoToAThousandChars() {
        GPSDKGamePayment payment = new GPSDKGamePayment();
        payment.mItemName = "宝石";
        payment.mItemId = "gem-1";
        payment.mSerialNumber = "order-1";
        payment.mPaymentDes = "x";
        assertTrue(payment.checkIsValid(app));
        // A one-character description is expected to gain the default prefix, reaching the
        // two-character minimum.
        assertEquals("购买x", payment.mPaymentDes);

        // Builds a 1001-character string of y by replacing the NUL characters of a fresh char
        // array; the check should cut it to 1000.
        payment.mPaymentDes = new String(new char[1001]).replace('\0', 'y');
        assertTrue(payment.checkIsValid(app));
        assertEquals(1000, payment.mPaymentDes.length());
        shadowOf(Looper.getMainLooper()).idle();
        // No toast means both descriptions were adjusted without a warning.
        assertEquals(0, ShadowToast.shownToastCount());
    }
}
