/*
 * Handles the scan's control messages on the NetScanner looper thread. Message 901 starts a scan:
 * it records the gateway and the local device from the Wi-Fi and DHCP info, builds the host list,
 * and sends DNS-SD and NBSTAT queries. It then posts one ScanGroupStarter three times with
 * increasing delays. Messages 905 and 907 each count one finished probe and add progress, and 900
 * ends the scan. After every message, checkGroups decides whether all groups are done.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dorvoria.os.NetAPP;

import java.io.BufferedReader;
import java.io.FileReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressLint("HandlerLeak")
final class ScanHandler extends Handler {
		private NetScanner scanner;
		
		public ScanHandler(NetScanner object, Looper looper) {
			super(looper);
			scanner = object;
		}

		@Override
		public final void handleMessage(Message msg){
	    switch (msg.what){
	        case 900:
	        	scanner.finishScan();
	        break;

	        case 905:
	        	HostProbe reachedProbe = (HostProbe) msg.obj;
	        	reachedProbe.group.onWorkerDone();
	        	HostInfo info = new HostInfo(reachedProbe.host);
	        	// Each probe adds its share of 15 points, truncated: with total 4, (1/4)*15 = 3.75
	        	// becomes 3, so four probes add 12; with total 20 each adds 0.
	        	scanner.progress += (int) ((1F/reachedProbe.group.getTotal())*15);
	        	scanner.sendToUi(3, info);
	        break;
	        
	        case 907:
	        	HostProbe unreachedProbe = (HostProbe) msg.obj;
	        	unreachedProbe.group.onWorkerDone();
	        	scanner.progress += (int) ((1F/unreachedProbe.group.getTotal())*15);
	        	scanner.sendToUi(903, null);
		    break; 

	        case 901:
	        	// The start time is used by finishScan to log the scan's duration.
	        	scanner.startTime = Long.valueOf(System.currentTimeMillis());
	        	scanner.progress = 0;
	        	
	        	ScanManager instance = ScanManager.getInstance();
	        	ScanManager.writeIpList(instance.ipEntries);
	        	// Clearing ipEntries lets the new scan's groups claim every ARP entry again.
	        	instance.ipEntries.clear();
	        	
	    	  WifiManager localWifiManager = (WifiManager)(NetAPP.getInstance().getSystemService(Context.WIFI_SERVICE));
	    	  DhcpInfo localDhcpInfo = localWifiManager.getDhcpInfo();
	    	  WifiInfo wifiInfo = localWifiManager.getConnectionInfo();
	    	  SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	        String time = sdf.format(new Date());
	    	  boolean scanEnv = true;

					scanner.gateway = new HostInfo();
					scanner.gateway.ip = IpAddress.intToIp(localDhcpInfo.gateway);
					scanner.gateway.time = time;
					scanner.gateway.kind = 1;
					scanner.gateway.hostname = "Gateway";
					//Get MAC directly from WifiInfo.
					scanner.gateway.mac = wifiInfo.getBSSID();
					// A null BSSID skips all setup below and leads to the failure branch, so
					// gateway.mac and localDevice must not be used after a failed start.
					if (scanner.gateway.mac == null) {
						scanEnv = false;
					}
					else {
						scanner.gateway.mac = scanner.gateway.mac.toUpperCase();
						scanner.gateway.vendor = ScanManager.getInstance().getVendor(scanner.gateway.mac);
						//Get MAC of local device.
						scanner.localDevice = new HostInfo();
						scanner.localDevice.ip = IpAddress.intToIp(localDhcpInfo.ipAddress);
						scanner.localDevice.time = time;
						scanner.localDevice.kind = 2;
						scanner.localDevice.hostname = "My Phone";
						scanner.localDevice.mac = wifiInfo.getMacAddress().toUpperCase();
						String vendor = ScanManager.getInstance().getVendor(scanner.localDevice.mac);
						if (vendor == null) {
							// If getVendor finds no vendor for the local MAC, the build's
							// manufacturer is used instead.
							vendor = Build.MANUFACTURER;
						}
						scanner.localDevice.vendor = vendor;
						scanner.localDevice.model = Build.MODEL;
						scanner.localDevice.osName = "Android " + Build.VERSION.RELEASE;
						//Get netmask and ipList.
			  	  	scanner.netmask = new IpAddress(localDhcpInfo.netmask);
			    		scanner.buildIpList();
	        	
	        	scanner.progress = 20;
	        	scanner.sendToUi(1, scanner.gateway);
	        	scanner.sendToUi(2, scanner.localDevice);
			    }
					
					//Get host information from ARP entry and NETBIOS,
			    if (scanEnv) {
			      try {
							DnsSdQuery query = new DnsSdQuery();
							query.sendPacket();
						} catch (Exception e2) {
							e2.printStackTrace();
						}
			      
			  		//Read the ARP table only once an earlier scan has ended.
			  		if (!ScanManager.getInstance().isFirstScan()) {
			  			String strIP = "";
			    		String strLine = "";
							try{
								//Read the arp table.
								BufferedReader localBufferedReader = new BufferedReader(new FileReader("/proc/net/arp"));
								strLine = localBufferedReader.readLine();
								while ((strLine = localBufferedReader.readLine()) != null){
										strIP = strLine.substring(0, strLine.indexOf(" "));
					    			if (strIP.equals(scanner.gateway.ip)) {
					    				continue;
					    			}
										Matcher localMatcher = Pattern.compile("((([0-9,A-F,a-f]{1,2}:){1,5})[0-9,A-F,a-f]{1,2})").matcher(strLine);
										if (localMatcher.find()){
											String strMac = localMatcher.group(1);
											if (!strMac.equals("00:00:00:00:00:00")) {
												DeviceEntry e = new DeviceEntry(strIP, strMac.toUpperCase(Locale.US));
												
												// arpEntries is what group 0 checks to pass false to
												// setTarget for entries already seen here.
												scanner.arpEntries.add(e);
											}
										}
					    }
						    //Close the arp table.
								localBufferedReader.close();
						    }
						    catch (Exception e2){
						    	System.out.print(e2.toString());
						    }
			  		}
			  		
			      NetbiosQuery localNbstat = null;
			      
			      try {
			      	// If the constructor throws, localNbstat stays null, and each sendQuery below
			      	// throws a NullPointerException that its catch prints.
			      	localNbstat = new NetbiosQuery ();
			      }
			      catch (Exception e) {
			      	e.printStackTrace();
			      }
			      
			    	//Local broadcast addresses(in order to cover other types of networks)
			  		String subnetPrefix = "";
			  		String broadcastIp = "";
			  		// The prefix keeps the gateway address up to its last dot, so the .0 and .255
			  		// addresses are built on the first three octets whatever the netmask is.
			  		subnetPrefix = scanner.gateway.ip.substring(0, scanner.gateway.ip.lastIndexOf(".")+1);
			    	try{
			      	broadcastIp = subnetPrefix + 0;
			      	localNbstat.sendQuery(broadcastIp);
			      }
			      catch (Exception localException1){
			      	localException1.printStackTrace();
			      }
			      try{
			      	broadcastIp = subnetPrefix + 255;
			      	localNbstat.sendQuery(broadcastIp);
			      }
			      catch (Exception localException2){
			      	localException2.printStackTrace();
			      }
			  		
			      
			      //Send NBSTAT queries one by one
			  		for (int a = 0; a<scanner.ipList.size(); a++ ) {
			      	try {
			      		localNbstat.sendQuery((String) scanner.ipList.get(a));
			      	}
			      	catch (Exception e) {
			          e.printStackTrace();
			      	}
			  		}
			      
			  		if (localNbstat != null) {
			  			localNbstat.closeSocket();	
			  		}
			  		
			  		scanner.progress += 5;
			  		scanner.sendToUi(903, null);
					}
					else {
						System.out.println("YW - ***Scan Fail***");
						scanner.sendToUi(908, null);
						scanner.quitLooper();
						// break leaves only the switch, so checkGroups still runs below; on a
						// first scan groups is null there, which calls finishScan.
						break;
					}
					
			        ScanManager.getInstance().ipEntries.clear();
			    	scanner.groupCount = 0;
			    	scanner.groups = new ScanGroup[3];
			    	ScanGroupStarter starter = new ScanGroupStarter(scanner);
			    	// The same starter is posted at 500, 1000 and 4000 ms; the delays are counted
			    	// from each post, so it runs in that order and creates groups 0, 1 and 2.
			    	for (int a=0; a<3; a++) {
			    		scanner.groups[a] = null;
			    		if (a == 0) {
			    			scanner.handler.postDelayed(starter, 500);
			    			continue;
			    		}
			    		if (a == 2) {
			    			// Before group 2 starts, every host in ipList is queried once more by
			    			// NBSTAT, on a separate socket that is closed afterwards.
			    			NetbiosQuery groupNbstat = null;
			    					    			      
						      try {
						      	groupNbstat = new NetbiosQuery ();
						      }
						      catch (Exception e) {
						      	e.printStackTrace();
						      }
						      
						      //Send NBSTAT queries one by one
						  		for (int b = 0; b<scanner.ipList.size(); b++ ) {
						      	try {
						      		groupNbstat.sendQuery((String) scanner.ipList.get(b));
						      	}
						      	catch (Exception e) {
						          e.printStackTrace();
						      	}
						  		}
					  		if (groupNbstat != null) {
					  			groupNbstat.closeSocket();
					  		}
			    			
			    			scanner.handler.postDelayed(starter, 4000);
			    		}
			    		else {
			    			scanner.handler.postDelayed(starter, 1000);
			    		}
			    	}
						
					break;

	        default:
        	super.handleMessage(msg);
        	break;
        }
        
    	// Runs after every message, including 900 and unknown codes. If groups is null it calls
    	// finishScan. Right after 901, all slots are still null, so nothing happens until group 0
    	// exists.
    	scanner.checkGroups();
    	
	  }
}
