package net.norriria.host;

import java.net.URI;
import java.util.ResourceBundle;

import stubs.gateway.GatewayServer;
import stubs.mall.MallServer;
import stubs.msg.MsgServer;
import stubs.pay.PayServer;

/**
 * The replacement servers of stubs/, in this process, on the 127.0.0.1 ports that msg.properties
 * names. One set serves the whole run; tests reset their state between cases.
 */
public class Servers {
	public static GatewayServer gateway;
	public static PayServer pay;
	public static MallServer mall;
	public static MsgServer msg;

	public static synchronized void startAll() throws Exception {
		if (gateway == null) {
			ResourceBundle rb = ResourceBundle.getBundle("msg");
			gateway = GatewayServer.start(URI.create(rb.getString("test_enterprise_url")).getPort());
			pay = PayServer.start(URI.create(rb.getString("pay_server_url")).getPort());
			mall = MallServer.start(URI.create(rb.getString("mall_server_url")).getPort());
			msg = MsgServer.start(Integer.parseInt(rb.getString("port")));
		}
	}

	public static synchronized void stopAll() {
		if (gateway != null) {
			gateway.stop();
			pay.stop();
			mall.stop();
			msg.stop();
			gateway = null;
		}
	}
}
