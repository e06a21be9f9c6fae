// Stand-in for UMeng social SDK's Sina Weibo SSO handler (no registry serves that SDK).
package com.umeng.socialize.sso;

import com.umeng.socialize.controller.UMSsoHandler;

public class SinaSsoHandler extends UMSsoHandler {
}
