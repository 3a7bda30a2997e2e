/*
 * Decides whether one LAN address is live and reports the outcome through a Handler. A caller sets
 * the target with setTarget, then runs runnable (a HostScanTask) on a worker thread. The task
 * tries ping first, falls back to scanPorts, and ends in sendResult, which tags the shared
 * HostInfo and posts a message carrying this probe. Port scanning can be switched off process-wide
 * through NetAPP, either beforehand or by scanPorts itself after an IOException.
 */
package unnamed;

import android.os.Build;
import android.os.Handler;

import com.dorvoria.os.NetAPP;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;

public final class HostProbe {
	private Handler handler;// 接收线程发来的消息

	public Thread thread;// 线程

	public Runnable runnable = new HostScanTask(this);//主机扫描任务

	HostInfo host = new HostInfo();//抽象主机类对象
	ScanGroup group;
	boolean assumeReachable;

	public HostProbe(ScanGroup group) {
		this.group = group;
	}

	/**
	 * Must be called before runnable runs. With assumeReachable true, HostScanTask skips the ping and
	 * port checks and treats the host as reachable.
	 */
	public final void setTarget(String ip, String mac, Handler handler,boolean assumeReachable) {//主机扫描,注入扫描任务
		this.host.ip = ip;
		this.host.mac = mac;
		this.handler = handler;
		this.assumeReachable = assumeReachable;
	}

	//通知主线程，主机扫描已完结
	public final void sendResult(int resultCode) {
		// 905, sent after the host is identified, sets kind 3; 907, sent when neither ping nor
		// ports answered, sets kind 4; any other code leaves kind unchanged.
		if (resultCode == 905) {
			host.kind = 3;
		} else if (resultCode == 907) {
			host.kind = 4;
		}
		handler.sendMessage(handler.obtainMessage(resultCode, this));
	}
	//主机扫描方法
	static boolean ping(String ip) {
		BufferedReader input = null;
		Process p = null;
		Long begintime = System.currentTimeMillis();
		boolean result = false;
		try {
			// -c 10 asks for up to ten echoes and -w 4 ends ping after four seconds, so a silent
			// host costs roughly four seconds here.
			p = Runtime.getRuntime().exec(
					"/system/bin/ping -c 10 -w 4 " + ip);
			if (p == null) {
				return result;
			}
			input = new BufferedReader(new InputStreamReader(p.getInputStream()));
			String content = "";
			while ((content = input.readLine()) != null) {
				// The first reply line is enough: the method returns true at once and the finally
				// block kills the still-running ping.
				if (content.contains("bytes from")) { //ping扫描到东西
					Long endtime = System.currentTimeMillis();
					System.out.println("YW - IP reached : " + ip + ","
							+ (String.valueOf((endtime - begintime))) + "ms");
					return true;
				}
			}
		}catch (IOException e) {
		} finally {
			// Also closes the process's streams, which the reader reads from.
			if (p != null) {
				p.destroy();
			}
		}
		Long endtime = System.currentTimeMillis();
		System.out.println("YW - IP not reached : " + ip + ","
				+ (String.valueOf((endtime - begintime))) + "ms");
		return result;
	}
	//扫描开启端口
	boolean scanPorts() {
		int portArray[] = { 80,
				135, 139,
				8081, 3389,
				3511, 3526,
				62078 };
		if (Build.VERSION.RELEASE.substring(0, 1).equals("2")) {
			System.out.println("YW - Release is too low to scan port! ("
					+ Build.VERSION.RELEASE + ")");
			return true;
		}
		// Once an earlier IOException has disabled scanning, every later call returns true without
		// touching the network.
		if (NetAPP.getInstance().isPortScanDisabled()) {
			return true;
		}

		Selector selector = null;
		SocketChannel socketChannel = null;
		
		try {
			selector = Selector.open();
			for (int port : portArray) {
				socketChannel = SocketChannel.open();
				InetSocketAddress socketAddress = new InetSocketAddress(host.ip, port);
				socketChannel.configureBlocking(false);
				socketChannel.connect(socketAddress);
				socketChannel.register(selector, SelectionKey.OP_CONNECT,socketAddress);
			}
			// Waits up to 1500 ms; num is how many channels became ready to finish connecting, and
			// any nonzero count is taken as reachable.
			int num = selector.select(1500);
			close(selector);
			if (num != 0) {
				System.out.println("YW - Port Open: " + host.ip);
				return true;
			}
			System.out.println("YW - Port Closed: " + host.ip);
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			try {
				if (socketChannel != null) {
					socketChannel.close();
				}
				if (selector != null) {
					close(selector);
				}
			} catch (IOException e2) {
			}
			// 打开的文件过多
			NetAPP.getInstance().setPortScanDisabled(true);
			System.out.println("YW - Had opened too many files, have to stop Port-Scan!");
		}
		// Reached only after an IOException: this probe reports no open port, while the flag set
		// above makes later probes skip the scan and return true.
		return false;
	}

	/** Closes the selector's channels, which closing the selector leaves open, then the selector. */
	private static void close(Selector selector) throws IOException {
		for (SelectionKey key : selector.keys()) {
			key.channel().close();
		}
		selector.close();
	}
}
