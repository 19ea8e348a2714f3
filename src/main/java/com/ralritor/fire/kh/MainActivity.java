/*
 * Starts ZhiBo with fixed settings and the inherited player, role and server fields; vip is
 * unused.
 */
package com.ralritor.fire.kh;

import com.mobile.fps.cmstrike.zhibo.ZhiBo;

public class MainActivity extends SEAMainactivity{

    @Override
	public void PlatformOpenZhiboND(String vip) {
		ZhiBo.init("mellevo_zhibo_0606", "http://api.publisher.example/cmbox/zhibo/");
		ZhiBo.start(act, playerid1, rolename1, rolelevel1, serverid1);
	}
}
