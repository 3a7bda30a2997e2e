package unnamed;

import java.net.SocketException;

/** This class does a multicast DNS-SD discovery query that will prompt
    many devices to respond. */
public final class DnsSdQuery extends UdpClient {
	public DnsSdQuery () throws SocketException {
		super();
		
		byte[] request = new byte[] {
				0x00, 0x00,																	// TID
				0x00, 0x00,																	// Flags (0 = standard query)
				0x00, 0x01,																	// QDCOUNT (1)
				0x00, 0x00,																	// ANCOUNT (0)
				0x00, 0x00,																	// NSCOUNT (0)
				0x00, 0x00,																	// ARCOUNT (0)
				0x09, 0x5f, 0x73, 0x65, 0x72, 0x76, 0x69, 0x63, 0x65, 0x73,					// QD (_services...
				0x07, 0x5f, 0x64, 0x6e, 0x73, 0x2d, 0x73, 0x64, 									// ._dns-sd
				0x04, 0x5f, 0x75, 0x64, 0x70,																// ._udp
				0x05, 0x6c, 0x6f, 0x63, 0x61, 0x6c, 0x00, 														// .local.
		    0x00, 0x0c,                     // PTR
		    0x00, 0x01,                     // Class IN
		};
		
		// Only configures the request; the caller sends it with sendPacket.
		configure("224.0.0.251", 5353, request);
	}
}
