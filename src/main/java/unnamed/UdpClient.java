package unnamed;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;

/**
 * Holds one datagram socket, one destination and one request packet; subclasses set all three
 * through configure.
 */
public abstract class UdpClient {
	/** Default receive buffer. */
	byte[] buffer  = new byte[1024];

	/** Socket used to send queries and receive replies. */
	DatagramSocket socket = null;
	
	public UdpClient () throws SocketException {
		super();
		socket = new DatagramSocket();
		// Every receive on this socket gives up after 300 ms.
		socket.setSoTimeout(300);
	}
	
	/** Sets the destination host. */
	public final void setHost (String host) {
		this.host = host;
	}
  
  private String host;
  private int port;
  private byte[] packet;
  
  protected final void configure(String host, int port, byte[] packet) {
  	this.host = host;
  	this.port = port;
  	this.packet = packet;
  }
	
	/** Sends the configured packet to the destination host. */
  protected final void sendPacket() throws IOException{
  	// The host is resolved again on every send, so setHost takes effect on the next packet.
  	InetAddress address = InetAddress.getByName(host);
    DatagramPacket datagram = new DatagramPacket (packet, packet.length, address, port);
    socket.send(datagram);
  }
  
  protected final void closeSocket() {
    try {
      socket.close();
    }
    catch (Exception e) {
    	e.printStackTrace();
    }
  }
	
}
