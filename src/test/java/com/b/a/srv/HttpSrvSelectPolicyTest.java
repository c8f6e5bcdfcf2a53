package com.b.a.srv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.smartdns.sdk.DnsConfig;
import com.smartdns.sdk.DnsContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HttpSrvSelectPolicyTest {

    @Test
    public void serversComeByCarrierWithTheFasterFirst() {
        DnsContext ctx = DnsContext.getInstance();
        HttpSrvSelectPolicy policy = ctx.getSrvSelectPolicy();
        DnsConfig net = ctx.getNetworkInfo();
        // answer times of the three ISP_DianXin servers, as the SDK feeds them in after each answer
        for (int i = 0; i < 5; i++) {
            policy.updateScore(net, "127.0.0.1", 900);
            policy.updateScore(net, "127.0.0.2", 900);
            policy.updateScore(net, "127.0.0.3", 20);
        }
        assertEquals("127.0.0.3", policy.listBuilder.makeSrvListByIsp("ISP_DianXin", 2).get(0));
        // the list is re-sorted on every fifth answer only, after the first ten
        for (int i = 0; i < 10; i++)
            policy.updateScore(net, "127.0.0.3", 3000);
        assertNotEquals("127.0.0.3", policy.listBuilder.makeSrvListByIsp("ISP_DianXin", 2).get(0));
        assertEquals(Arrays.asList("127.0.0.6"), policy.listBuilder.makeSrvListByIsp("ISP_JiaoYuWang", 2));
    }
}
