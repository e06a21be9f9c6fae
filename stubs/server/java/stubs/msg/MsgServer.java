package stubs.msg;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.ResourceBundle;

import org.apache.commons.lang.StringUtils;

import com.norriria.support.BaseMsg;
import com.norriria.support.ICommonService;
import com.norriria.support.util.MsgUtil;

/**
 * Replacement for the host that com.norriria.support.BaseMsg talks to: one transaction per TCP
 * connection on 127.0.0.1, UTF-8 frames "{head}{body}{T}" with '|' between fields.
 * Request head (12 fields): req_id|req_secret|req_signed|equipment|type|direction|serial_no|
 * signature|platform_code|result_no|result_description|result_count, where signature is
 * CertUtil.SignMsg of the body text (SHA256withRSA, Base64); it is checked with the certificate
 * gateway/mybank-public.cer on the class path.
 * The transaction echoes the body: the reply keeps the request's head with direction 1,
 * result_no 0000, result_count = number of body fields and as signature MD5(serial_no + fields)
 * (MsgUtil.createSignature, which BaseMsg.isSignaTure checks on the client side).
 * Errors answer with an empty body: 9992 bad signature, 9993 unreadable frame.
 */
public class MsgServer implements ICommonService {

	private final ServerSocket serverSocket;
	private final Certificate certificate;
	private final Thread acceptThread;

	private MsgServer(ServerSocket serverSocket, Certificate certificate) {
		this.serverSocket = serverSocket;
		this.certificate = certificate;
		acceptThread = new Thread(new Runnable() {
			public void run() {
				acceptLoop();
			}
		}, "msg-server");
		acceptThread.setDaemon(true);
	}

	/** Starts the server on 127.0.0.1; port 0 takes any free port (see getPort). */
	public static MsgServer start(int port) throws IOException {
		Certificate certificate;
		InputStream in = MsgServer.class.getClassLoader().getResourceAsStream("gateway/mybank-public.cer");
		if (in == null) {
			throw new IOException("gateway/mybank-public.cer is not on the class path");
		}
		try {
			certificate = CertificateFactory.getInstance("X.509").generateCertificate(in);
		} catch (Exception e) {
			throw new IOException("cannot read gateway/mybank-public.cer", e);
		} finally {
			in.close();
		}
		MsgServer server = new MsgServer(new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1")), certificate);
		server.acceptThread.start();
		return server;
	}

	public int getPort() {
		return serverSocket.getLocalPort();
	}

	public void stop() {
		try {
			serverSocket.close();
		} catch (IOException e) {
			// already closed
		}
	}

	/** Runs the server on the port that msg.properties names until the process is stopped. */
	public static void main(String[] args) throws Exception {
		ResourceBundle bundle = ResourceBundle.getBundle("msg");
		MsgServer server = start(Integer.parseInt(bundle.getString("port")));
		System.out.println("MsgServer listening on 127.0.0.1:" + server.getPort());
		server.acceptThread.join();
	}

	/** One transaction: request frame in, reply frame out. */
	public String execute(String request) throws Exception {
		BaseMsg msg = new BaseMsg();
		List<String> body;
		try {
			body = msg.resolveMessage(request);
		} catch (RuntimeException e) {
			// fewer head fields than BaseMsg reads, or braces missing
			return MsgUtil.exceptionReturn(replyHead(new BaseMsg(), "", "9993", "报文格式错误", 0));
		}
		if (!verify(StringUtils.join(body, "|"), msg.getDigitally_signed())) {
			return MsgUtil.exceptionReturn(replyHead(msg, "", "9992", "验签失败", 0));
		}
		StringBuilder signed = new StringBuilder(msg.getSerial_no());
		for (String field : body) {
			signed.append(field);
		}
		List<String> head = replyHead(msg, MsgUtil.createSignature(signed.toString()), "0000", "交易成功", body.size());
		// MsgUtil.assemblyMessage needs at least one body field
		return body.isEmpty() ? MsgUtil.exceptionReturn(head) : MsgUtil.assemblyMessage(head, body);
	}

	private boolean verify(String text, String signature) {
		try {
			Signature verifier = Signature.getInstance("SHA256withRSA");
			verifier.initVerify(certificate);
			verifier.update(text.getBytes("UTF-8"));
			return verifier.verify(Base64.getDecoder().decode(signature));
		} catch (Exception e) {
			// not Base64, wrong length or not a signature at all
			return false;
		}
	}

	private static List<String> replyHead(BaseMsg request, String signature, String resultNo, String description, int count) {
		List<String> head = new ArrayList<String>();
		head.add(request.getReq_id());
		head.add(request.getReq_secret());
		head.add(request.getReq_signed());
		head.add(request.getEquipment());
		head.add(request.getType());
		head.add("1");
		head.add(request.getSerial_no());
		head.add(signature);
		head.add(request.getPlatform_code());
		head.add(resultNo);
		head.add(description);
		head.add(String.valueOf(count));
		return head;
	}

	private void acceptLoop() {
		while (!serverSocket.isClosed()) {
			final Socket socket;
			try {
				socket = serverSocket.accept();
			} catch (IOException e) {
				break; // stop() closed the socket
			}
			Thread worker = new Thread(new Runnable() {
				public void run() {
					handle(socket);
				}
			}, "msg-server-conn");
			worker.setDaemon(true);
			worker.start();
		}
	}

	/** Reads up to the "{T}" end mark, answers and closes, as BaseMsg.connect expects. */
	private void handle(Socket socket) {
		try {
			socket.setSoTimeout(60 * 1000);
			InputStream in = socket.getInputStream();
			ByteArrayOutputStream request = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int len;
			while (request.toString("UTF-8").indexOf("{T}") == -1 && (len = in.read(buf)) != -1) {
				request.write(buf, 0, len);
			}
			OutputStream out = socket.getOutputStream();
			out.write(execute(request.toString("UTF-8")).getBytes("UTF-8"));
			out.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				socket.close();
			} catch (IOException e) {
				// nothing left to do
			}
		}
	}
}
