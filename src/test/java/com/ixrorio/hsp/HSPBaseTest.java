package com.ixrorio.hsp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.itemdelivery.manager.CacheManager;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.AES128;
import com.ixrorio.hsp.util.DeviceInfoUtil;
import com.ixrorio.hsp.util.PreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.FileWriter;
import java.lang.reflect.Field;

import servers.HSPServer;

@RunWith(RobolectricTestRunner.class)
public class HSPBaseTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ResourceUtil.initialize(app);
        for (String name : new String[] {"mMacAddress", "mPushDeviceId"}) {
            Field field = DeviceInfoUtil.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    @Test
    public void deviceIdentifiers() throws Exception {
        // No readable MAC (Wi-Fi on, no address): no encrypted MAC and no UDID, and no exception.
        WifiInfo noMac = ShadowWifiInfo.newInstance();
        shadowOf(noMac).setMacAddress(null);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(noMac);
        assertEquals("", DeviceInfoUtil.getEncryptMacAddress(app, true));
        assertEquals("FAIL", DeviceInfoUtil.getUdid(app));

        // The MAC saved in the encrypted file is read back, upper-cased outside the Ixrorio domain.
        try (FileWriter file = new FileWriter(app.getFileStreamPath("device_info.hsp"))) {
            file.write(AES128.encrypt("hspclient1234", "0a:1b:2c:3d:4e:5f"));
        }
        assertEquals("0A:1B:2C:3D:4E:5F", DeviceInfoUtil.getMacAddress(app, false));
        String udid = DeviceInfoUtil.getUdid(app);
        assertTrue(udid, udid.matches("[0-9a-f]{20}"));
        assertEquals(udid, DeviceInfoUtil.getUdid(app));

        assertNotEquals(DeviceInfoUtil.getGuestUUID(), DeviceInfoUtil.getGuestUUID());
        String pushUdid = DeviceInfoUtil.getPushUdid(app);
        assertEquals(pushUdid, DeviceInfoUtil.getPushUdid(app));
        assertEquals(pushUdid, PreferenceUtil.getValPreferenceWithPackg(app, "device_info.hsp"));

        // The same value saved encrypted twice is stored differently, and read back.
        PreferenceUtil.saveAndEncPreference("hsp.gdpr_agreed_enc", "Y");
        PreferenceUtil.saveAndEncPreference("hsp.gdpr_udid_enc", "Y");
        assertNotEquals(PreferenceUtil.getValPreferenceWithPackg("hsp.gdpr_agreed_enc"),
                PreferenceUtil.getValPreferenceWithPackg("hsp.gdpr_udid_enc"));
        assertEquals("Y", PreferenceUtil.getEncValPreference("hsp.gdpr_udid_enc"));
    }

    @Test
    public void itemDeliveryConfigurationFromTheLaunchingInfo() throws Exception {
        HSPServer server = HSPServer.start();
        try {
            assertTrue(LncInfoManager.requestLaunchingInfo(app));
            assertEquals("ItemDeliveryConfiguration [biLogServerUrl=http://127.0.0.1:18630/bilog]",
                    CacheManager.getItemDeliveryConfiguration().toString());
        } finally {
            server.stop();
        }
    }
}
