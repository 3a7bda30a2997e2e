package unnamed;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.SocketException;

/**
 * Builds a 50-byte NBSTAT query: a 12-byte header, a 32-byte encoded name with its length byte, a
 * terminator, then type and class.
 */
public class NetbiosQuery extends UdpClient {

	public NetbiosQuery () throws SocketException {
		super();
		
		byte[] request = new byte[50];
		request[0] = 0;							//TRANS.ID HIGH
		request[1] = 0;							//TRANS.ID LOW
		request[2] = 0;							//FLAGS HIGH
		request[3] = 0x10;					//FLAGS LOW
		request[4] = 0;							//QUESTION,HIGH-BYTE 
		request[5] = 0x01;					//QUESTION.LOW-BYTE
		request[6] = 0;							//ANSWER RECORD HIGH-BYTE
		request[7] = 0;							//ANSWER RECORD LOW-BYTE,
		request[8] = 0;							//AUTHORITY RECORD HIGH-BYTE
		request[9] = 0;							//AUTHORITY RECORD LOW-BYTE
		request[10] = 0;						//ADDITIONAL RECORD HIGH-BYTE
		request[11] = 0;						//ADDITIONAL RECORD LOW-BYTE
		// The name occupies bytes 13 to 44, so the terminator lands at byte 45 (13 + 32).
		request[12] = 32;						//QUESTION NAME SIZE(INTEGER=32, 16-WORD)
		request[13] = 67;						//encoded name '*', high nibble
		request[14] = 75;						//encoded name '*', low nibble
		// The 30 bytes from 15 to 44 fill out the 32-byte name after the two bytes for '*'.
		for (int i=15; i<45; i++) {
			request[i] = 65;  				//encoded zero padding
		}
		request[45] = 0;						//null terminator
		request[46] = 0;						//QUESTION TYPE HIGH-BYTE
		request[47] = 0x21;					//QUESTION TYPE LOW-BYTE(0x21=NBSTAT)
		request[48] = 0;						//QUESTION CLASS HIGH-BYTE
		request[49] = 0x01;					//QUESTION CLASS LOW-BYTE
		
	  // No host is set here; sendQuery must supply one before any packet goes out.
	  configure("", 137, request);
	}
	
	public NetbiosQuery (String ip) throws SocketException {
		super();
				
		byte[] request = new byte[50];
		request[0] = 0;							//TRANS.ID HIGH
		request[1] = 0;							//TRANS.ID LOW
		request[2] = 0;							//FLAGS HIGH
		request[3] = 0x10;					//FLAGS LOW
		request[4] = 0;							//QUESTION,HIGH-BYTE 
		request[5] = 0x01;					//QUESTION.LOW-BYTE
		request[6] = 0;							//ANSWER RECORD HIGH-BYTE
		request[7] = 0;							//ANSWER RECORD LOW-BYTE,
		request[8] = 0;							//AUTHORITY RECORD HIGH-BYTE
		request[9] = 0;							//AUTHORITY RECORD LOW-BYTE
		request[10] = 0;						//ADDITIONAL RECORD HIGH-BYTE
		request[11] = 0;						//ADDITIONAL RECORD LOW-BYTE
		request[12] = 32;						//QUESTION NAME SIZE(INTEGER=32, 16-WORD)
		request[13] = 67;						//encoded name '*', high nibble
		request[14] = 75;						//encoded name '*', low nibble
		for (int i=15; i<45; i++) {
			request[i] = 65;  				//encoded zero padding
		}
		request[45] = 0;						//null terminator
		request[46] = 0;						//QUESTION TYPE HIGH-BYTE
		request[47] = 0x21;					//QUESTION TYPE LOW-BYTE(0x21=NBSTAT)
		request[48] = 0;						//QUESTION CLASS HIGH-BYTE
		request[49] = 0x01;					//QUESTION CLASS LOW-BYTE
		
	  configure(ip, 137, request);
	}
	
	/** Send a NBSTAT request to the specified host. */
	public void sendQuery(String ip) throws IOException{
		setHost (ip);
		sendPacket();
	}
	
	/** Send a NBSTAT request to the configured host and retrieve the reply. */
  public final String receiveName() throws IOException {
  	// Sends to the configured host, then waits for a single reply, which times out after 300 ms.
   try {
  	sendPacket();
    DatagramPacket datagram = new DatagramPacket (buffer, buffer.length);
    socket.receive (datagram);
    byte[] packet = datagram.getData();
    StringBuffer buffer = new StringBuffer (15);
    // Reads 15 characters from bytes 57 to 71 of the reply, then trims the padding.
    for (int i=1; i<16; i++) {
      char ch = (char)(packet[56+i] & 0xff);
      buffer.append (ch);
    }
    return buffer.toString().trim();
   } finally {
    // The socket is closed after one reply or a failure, so this object cannot send again.
    closeSocket();
   }
  }
	
}
