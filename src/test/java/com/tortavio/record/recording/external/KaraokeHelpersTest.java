/*
 * Tests that vendor karaoke helpers write the expected audio parameters, and that KaraokeManager
 * passes pitch calls through to a binder service, under Robolectric. VendorAudioManager replaces
 * AudioManager and stores every "key=value" pair given to setParameters in one static map, which
 * the test reads through the audio field. The first test changes the reported manufacturer and
 * model before each call to the factory, so each helper it gets writes its own maker's keys. The
 * second test registers FakeKaraokeService under "karaoke" before it builds KaraokeManager, so
 * calls made through the manager land in that fake.
 */
package com.tortavio.record.recording.external;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.media.AudioManager;
import android.media.IKaraokeService;
import android.media.KaraokeManager;
import android.os.IBinder;

import com.tortavio.record.model.SidetoneFeature;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowServiceManager;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = KaraokeHelpersTest.VendorAudioManager.class)
public class KaraokeHelpersTest {

    /** Takes and answers parameters as vendor audio drivers do: "key=value", 0 for a key never set. */
    @Implements(AudioManager.class)
    public static class VendorAudioManager extends ShadowAudioManager {
        /**
         * Static, so every shadow instance and the test's audio field share one map, and nothing
         * in this file clears it: values from the Samsung steps are still present during the vivo
         * steps.
         */
        static final Map<String, String> parameters = new HashMap<String, String>();

        @Implementation
        @Override
        protected void setParameters(String keyValuePairs) {
            // Split on ';' and then on '=', so "k=a=b" stores only "a" for "k", and a pair without
            // '=' throws ArrayIndexOutOfBoundsException. A trailing ';' adds no empty pair,
            // because String.split drops trailing empty strings.
            for (String pair : keyValuePairs.split(";")) {
                String[] kv = pair.split("=");
                parameters.put(kv[0], kv[1]);
            }
        }

        @Implementation
        @Override
        protected String getParameters(String key) {
            // Answers in the driver's echo form, for example "vivo_ktv_mode=0" for a key that was
            // never set.
            return key + "=" + parameters.getOrDefault(key, "0");
        }
    }

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The asserts read this map directly rather than calling getParameters, so a "0" seen here was
     * really written; a key that was never set reads as null, not as "0".
     */
    private final Map<String, String> audio = VendorAudioManager.parameters;

    @Test
    public void eachMakerGetsItsHelperAndItsAudioParameters() {
        // Set before the factory call, so that the helper handed back is the one whose Samsung key
        // the asserts below check.
        ShadowBuild.setManufacturer("samsung");
        IKaraokeHelper samsung = KaraokeHelperFactory.getKaraokeHelper(context);
        samsung.openSideTone2();
        assertEquals("1", audio.get("Samsung_ktv_mode"));
        // Closing overwrites the "1" written by openSideTone2 with "0" under the same key.
        samsung.closeDevice();
        assertEquals("0", audio.get("Samsung_ktv_mode"));

        ShadowBuild.setManufacturer("vivo");
        // The model is set as well as the manufacturer, and the next line checks that "vivo X5"
        // maps to VIVO_NEW before a helper is requested.
        ShadowBuild.setModel("vivo X5");
        assertEquals(KaraokeHelperFactory.ExternalModel.VIVO_NEW, KaraokeHelperFactory.getExternalModel());
        IKaraokeHelper vivo = KaraokeHelperFactory.getKaraokeHelper(context);
        vivo.openSideTone2();
        assertEquals("1", audio.get("vivo_ktv_mode"));
        assertEquals("1", audio.get("vivo_ktv_play_source"));
        // The record source must have been written explicitly as "0"; a missing key would make
        // this assert see null.
        assertEquals("0", audio.get("vivo_ktv_rec_source"));
        assertEquals("4", audio.get("vivo_ktv_preset_effect"));
        // The volume passed in reaches the driver unchanged: 7 is stored as "7".
        vivo.setMicVolume2(7);
        assertEquals("7", audio.get("vivo_ktv_volume_mic"));
        vivo.closeDevice();
        assertEquals("0", audio.get("vivo_ktv_mode"));

        // The sidetone feature writes through the same shadowed AudioManager, so its key shows up
        // in the same map.
        new SidetoneFeature(context).setHisingMode(true);
        assertEquals("1", audio.get("is-hising-mode"));
    }

    /** The vendor's karaoke service: keeps the pitch it is given and supports every effect. */
    static class FakeKaraokeService extends IKaraokeService.Stub {
        /**
         * -1 is a value the manager never sets here, so a field that still reads -1 shows that its
         * setter was not called.
         */
        int pitch = -1;
        int equalLevel = -1;

        /**
         * Every method that the pitch and effect checks don't use does nothing or returns 0.
         */
        public void openKaraokeDevice(IBinder callback) { }
        public void closeKaraokeDevice() { }
        public int getKaraokeState() { return 0; }
        public void setKaraokeMode(int mode) { }
        public int getKaraokeMode() { return 0; }
        public void setKaraokeEffect(int effect) { }
        public int getKaraokeEffect() { return 0; }
        public void setEarFeedbackVolume(int volume) { }
        public int getEarFeedbackVolume() { return 0; }
        public void setUserModeReverberation(int value) { }
        public int getUserModeReverberation() { return 0; }
        public void setUserModeEchoDelay(int value) { }
        public int getUserModeEchoDelay() { return 0; }
        public void setUserModeEchoFeedback(int value) { }
        public int getUserModeEchoFeedback() { return 0; }
        public void setUserModeEffectLevel(int value) { }
        public int getUserModeEffectLevel() { return 0; }
        public void setUserModeEqualLevel(int value) { equalLevel = value; }
        public int getUserModeEqualLevel() { return equalLevel; }
        public void setMusicPitchLevel(int value) { pitch = value; }
        public int getMusicPitchLevel() { return pitch; }
        /**
         * Answers 1 for any effect, so the result checked below only shows that the manager passes
         * the service's answer back.
         */
        public int isSupportedAudioEffect(int effect) { return 1; }
    }

    @Test
    public void karaokeManagerSetsThePitchAndReturnsTheServiceAnswer() throws Exception {
        FakeKaraokeService service = new FakeKaraokeService();
        // Registered before KaraokeManager is constructed, so the manager can reach the fake under
        // the "karaoke" name.
        ShadowServiceManager.addBinderService("karaoke", IKaraokeService.class, service);
        KaraokeManager manager = new KaraokeManager(context);

        manager.setMusicPitchLevel(3);
        // A full round trip: the setter stored 3 in the fake, and the getter reads that 3 back
        // through the manager.
        assertEquals(3, manager.getMusicPitchLevel());
        // Setting the pitch must not touch the equal level, which still holds its -1 sentinel.
        assertEquals(-1, service.equalLevel);
        // Looked up by reflection and made accessible so this test can call it; invoke returns a
        // boxed Integer, and the expected 1 is boxed as well, so assertEquals compares them as
        // objects.
        Method supported = KaraokeManager.class.getDeclaredMethod("isSupportedAudioEffect", int.class);
        supported.setAccessible(true);
        assertEquals(1, supported.invoke(manager, KaraokeManager.EFFECT_ROCK));
    }
}
