/*
 * Stand-in for the Wi-Fi infrared box (a device on the LAN) that common.Wirelessbox talks to on TCP
 * 8080. One command per connection: the app writes it and shuts its sending side, the box answers
 * and closes. "learn": the box waits for a key of a remote aimed at it (press(code) is that key) and
 * answers a 2-byte header, the code's length, followed by the code. Header and code sent back: the
 * box sends that code out as infrared (kept in sent(), as hex) and answers nothing.
 * From a test: IrBox box = IrBox.start(); box.press(code); ... box.stop();
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class IrBox {
	private final ServerSocket server = new ServerSocket();
	private Thread acceptor;
	private final LinkedBlockingQueue<byte[]> keys = new LinkedBlockingQueue<byte[]>();
	private final List<String> sent = Collections.synchronizedList(new ArrayList<String>());

	private IrBox() throws IOException {
	}

	public static IrBox start() throws IOException {
		final IrBox box = new IrBox();
		box.server.setReuseAddress(true);
		box.server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), 8080));
		box.acceptor = new Thread(new Runnable() {
			@Override
			public void run() {
				while (!box.server.isClosed()) {
					try {
						final Socket socket = box.server.accept();
						new Thread(new Runnable() {
							@Override
							public void run() {
								box.serve(socket);
							}
						}).start();
					} catch (IOException e) {
						return;
					}
				}
			}
		});
		box.acceptor.start();
		return box;
	}

	/** A key of a remote pressed while the box listens. */
	public void press(byte[] code) {
		keys.add(code);
	}

	/** The codes the box has sent out, as hex. */
	public List<String> sent() {
		return sent;
	}

	/** Returns once the port is free again: a blocked accept holds it until its thread has left. */
	public void stop() throws IOException, InterruptedException {
		server.close();
		acceptor.join(2000);
	}

	private void serve(Socket socket) {
		try {
			InputStream in = socket.getInputStream();
			ByteArrayOutputStream request = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int n;
			while ((n = in.read(buffer)) != -1) request.write(buffer, 0, n);
			byte[] data = request.toByteArray();
			OutputStream out = socket.getOutputStream();
			if (new String(data, "US-ASCII").equals("learn")) {
				byte[] code = keys.poll(20, TimeUnit.SECONDS);
				if (code != null) {
					out.write(new byte[]{(byte) (code.length >> 8), (byte) code.length});
					out.write(code);
				}
			} else if (data.length > 2 && ((data[0] & 0xFF) << 8 | (data[1] & 0xFF)) == data.length - 2) {
				StringBuilder hex = new StringBuilder();
				for (byte b : Arrays.copyOfRange(data, 2, data.length)) hex.append(String.format("%02X", b & 0xFF));
				sent.add(hex.toString());
			}
			out.flush();
		} catch (Exception e) {
			// connection closed
		} finally {
			try {
				socket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
