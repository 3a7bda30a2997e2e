/*
 * Stand-in for devices on the phone's Wi-Fi network, for the local sweep. The "LAN" is a bridge in
 * the test JVM's own network namespace (the surefire wrapper runs it under unshare -n) holding the
 * phone's address. Each device is a network namespace of its own (unshare -n) joined to the bridge
 * by a veth pair whose far end carries the device's MAC and IP: its kernel answers ARP and TCP, and
 * this program, running there, listens on TCP port 80 and, when given a name, answers NetBIOS name
 * queries (UDP 137). Nothing is reachable beyond these namespaces. Not part of the app.
 */
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class LanHost {
	private static int count;
	private final Process process;
	private final String link;

	private LanHost(Process process, String link) {
		this.process = process;
		this.link = link;
	}

	/** True when this JVM sees no network but loopback and its own LAN (its own namespace). */
	public static boolean isolated() throws IOException {
		for (String name : links()) {
			if (!name.equals("lo") && !name.startsWith("lan")) {
				return false;
			}
		}
		return true;
	}

	/** The interface names of this JVM's namespace (/proc/net/dev is per namespace, /sys is not). */
	private static List<String> links() throws IOException {
		List<String> names = new ArrayList<String>();
		for (String line : Files.readAllLines(Paths.get("/proc/net/dev"))) {
			if (line.contains(":")) {
				names.add(line.substring(0, line.indexOf(':')).trim());
			}
		}
		return names;
	}

	/**
	 * Makes the LAN: a bridge with the phone's address, e.g. "10.77.0.2/24", and MAC (fixed, so
	 * devices leaving do not change it and flush its ARP table).
	 */
	public static synchronized void lan(String phoneCidr) throws Exception {
		if (!links().contains("lan0")) {
			sh("ip link add lan0 address " + Phone.MAC + " type bridge && ip addr add " + phoneCidr + " dev lan0 && ip link set lan0 up"
					+ " && ip route add 224.0.0.0/4 dev lan0"); // mDNS queries go onto the LAN too
		}
	}

	/** Removes the LAN bridge (with its ARP entries), so later tests see loopback only. */
	public static synchronized void closeLan() throws Exception {
		sh("ip link del lan0 2>/dev/null; true");
	}

	/** Starts a device at ip with mac on the LAN; netbiosName null: it does not answer NetBIOS. */
	public static synchronized LanHost start(String ip, String mac, String netbiosName) throws Exception {
		String link = "lan" + (++count);
		String java = System.getProperty("java.home") + "/bin/java";
		String cp = System.getProperty("java.class.path");
		ProcessBuilder pb = netbiosName == null ? new ProcessBuilder("unshare", "-n", java, "-cp", cp, LanHost.class.getName())
				: new ProcessBuilder("unshare", "-n", java, "-cp", cp, LanHost.class.getName(), netbiosName);
		Process p = pb.redirectErrorStream(true).start();
		// The device's namespace exists once the program there says so.
		new BufferedReader(new InputStreamReader(p.getInputStream())).readLine();
		sh("ip link add " + link + " type veth peer name " + link + "p address " + mac
				+ " && ip link set " + link + " master lan0 up && ip link set " + link + "p netns " + p.pid()
				+ " && nsenter -t " + p.pid() + " -n sh -c 'ip link set lo up && ip addr add " + ip + "/24 dev "
				+ link + "p && ip link set " + link + "p up'");
		return new LanHost(p, link);
	}

	/** Takes the device off the LAN: its namespace ends with it. */
	public void stop() throws Exception {
		process.destroy();
		process.waitFor();
		sh("ip link del " + link + " 2>/dev/null; true");
	}

	private static void sh(String cmd) throws Exception {
		Process p = new ProcessBuilder("sh", "-c", cmd).redirectErrorStream(true).start();
		String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		if (p.waitFor() != 0) {
			throw new IOException(cmd + ": " + out);
		}
	}

	/** The device itself, run inside its namespace: [netbiosName]. Ends when its stdin closes. */
	public static void main(String[] args) throws Exception {
		final ServerSocket web = new ServerSocket(80);
		Thread t = new Thread(() -> {
			while (true) {
				try {
					web.accept().close();
				} catch (IOException e) {
					return;
				}
			}
		});
		t.setDaemon(true);
		t.start();
		if (args.length > 0) {
			final DatagramSocket nb = new DatagramSocket(137);
			final byte[] name = Arrays.copyOf((args[0] + "               ").getBytes(StandardCharsets.US_ASCII), 15);
			Thread n = new Thread(() -> answerNetbios(nb, name));
			n.setDaemon(true);
			n.start();
		}
		System.out.println("ready");
		System.out.flush();
		while (System.in.read() != -1) {
		}
		System.exit(0);
	}

	/** Answers each NBSTAT query (type 0x21) with one name record: the query's name, then 15 bytes of name, suffix, flags, MAC. */
	private static void answerNetbios(DatagramSocket socket, byte[] name) {
		byte[] in = new byte[576];
		while (true) {
			try {
				DatagramPacket q = new DatagramPacket(in, in.length);
				socket.receive(q);
				if (q.getLength() < 50 || in[47] != 0x21) {
					continue;
				}
				byte[] out = new byte[56 + 1 + 18 + 46];
				out[0] = in[0];
				out[1] = in[1];
				out[2] = (byte) 0x84; // response, authoritative
				out[7] = 1; // one answer
				System.arraycopy(in, 12, out, 12, 34); // the question's name
				out[47] = 0x21;
				out[49] = 1;
				out[55] = (byte) (1 + 18 + 46); // rdata length
				out[56] = 1; // one name
				System.arraycopy(name, 0, out, 57, 15);
				out[73] = 0x04; // active, unique
				socket.send(new DatagramPacket(out, out.length, q.getSocketAddress()));
			} catch (IOException e) {
				return;
			}
		}
	}
}
