/*
 * Each ScanGroup reads the kernel ARP table on its own thread and keeps the entries that no
 * earlier group in this scan has claimed. It reports hosts that ScanManager already knows, and
 * starts one HostProbe thread for each remaining entry. The probes report back through the
 * scanner's handler, which calls onWorkerDone. NetScanner.checkGroups treats the group as finished
 * when done equals total, so every exit path must make those two fields equal.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ScanGroup implements Runnable {
		private HostProbe[] workers = null;
		private ArrayList entries = new ArrayList();
		private NetScanner owner;
		private int group;
		int total, done;
		public Thread thread;
		
		public ScanGroup(NetScanner owner, int group) {
			super();
			this.owner = owner;
			this.group = group;
			this.total = 0;
			// done starts at -1 so that a new group, whose total is 0, is not seen as finished
			// before it has read the ARP table.
			this.done = -1;
		}
		
		private void startWorkers() {
			total = entries.size();
			done = 0;
			workers = new HostProbe[total];
			
			DeviceEntry e = null;
			int a = 0;
			for (a=0; a<total; a++) {
				HostProbe p = new HostProbe(this);
				// workers becomes null only if stopWorkers ran meanwhile; then 908 is sent and no
				// further probes start.
				if (workers == null) {
					this.owner.sendToUi(908, null);
					break;
				}
				workers[a] = p;
				
				e = (DeviceEntry)entries.get(a);
				// Group 0 passes false only for entries already in the handler's ARP snapshot
				// after the first scan; every other case passes true.
				if (ScanManager.getInstance().isFirstScan()) {
					p.setTarget(e.ip, e.mac, owner.getHandler(), true);
				}
				else if (this.group == 0) {
					if (owner.arpEntries.indexOf(e) == -1) {
						p.setTarget(e.ip, e.mac, owner.getHandler(), true);
					}
					else {
						p.setTarget(e.ip, e.mac, owner.getHandler(), false);
					}
				}
				else {
					p.setTarget(e.ip, e.mac, owner.getHandler(), true);
				}
				p.thread = new Thread(p.runnable);
				p.thread.setPriority(Thread.MAX_PRIORITY);
				p.thread.start();
			}
		}
		
		/**
		 * Called from ScanHandler on messages 905 and 907, once per probe, until done reaches
		 * total.
		 */
		public final void onWorkerDone() {
			done++;
		}
		
		public final int getTotal() {
			return total;
		}
		
		/**
		 * Skipped when the group has no entries, because startWorkers never ran for it and workers
		 * is still null.
		 */
		public final void stopWorkers() {
			
			if (entries.size() != 0) {
				synchronized (this) {
					if (workers != null) { 
						for (int a=0; a<workers.length; a++) {
							if ((workers[a] != null) && (workers[a].thread != null)) {
								workers[a].thread.interrupt();
								workers[a].thread = null;
							}
						}
						workers = null;
					}
				}
			}
			
		}
		
		private boolean finishIfEmpty() {
			if (entries.size() == 0) {
				// Setting both fields to 0 makes checkGroups count this group as finished.
				// Together with the 5 added in run, an empty group adds 25 to progress.
				done = 0;
				total = 0;
				owner.progress += 20;
				owner.sendToUi(903, null);
				owner.checkGroups();
				return true;
			}
			return false;
		}
		
		private void removeKnownDevices() {
			HostInfo k = new HostInfo();
			int index = 0;
			for (int a=0; a<entries.size(); a++) {
				k.mac = ((DeviceEntry)entries.get(a)).mac;
				k.ip = ((DeviceEntry)entries.get(a)).ip;
				
				index = ScanManager.getInstance().hosts.indexOf(k);
				if (index != -1) {
					owner.sendToUi(3, ScanManager.getInstance().hosts.get(index));
					// Decrementing a after the removal makes the next pass re-check the element
					// that moved into this slot, so no entry is skipped.
					entries.remove(a);
					a--;
				}
			}
		}
		
		//Reads the ARP table, collects the new entries and starts a probe for each of them.
		@Override
		public final void run() {
			String strLine = "";
			int index = -1;
			
			try{
					//Read the ARP entry.
					BufferedReader localBufferedReader = new BufferedReader(new FileReader("/proc/net/arp"));
					//Skip first line.
					strLine = localBufferedReader.readLine();
					while ((strLine = localBufferedReader.readLine()) != null){
							// The IP address is the text before the first space; the first line is
							// skipped above because it holds the column headers.
							String strIP = strLine.substring(0, strLine.indexOf(" "));
		    			if (strIP.equals(owner.gateway.ip)) {
		    				continue;
		    			}
							Matcher localMatcher = Pattern.compile("((([0-9,A-F,a-f]{1,2}:){1,5})[0-9,A-F,a-f]{1,2})").matcher(strLine);
							if (localMatcher.find()){
								String strMac = localMatcher.group(1);
								if (!strMac.equals("00:00:00:00:00:00")) {
									DeviceEntry e = new DeviceEntry(strIP, strMac.toUpperCase(Locale.US));
									// ipEntries is shared by all groups of a scan and is cleared
									// when message 901 starts it, so each address and MAC pair is
									// probed by at most one group.
									index = ScanManager.getInstance().ipEntries.indexOf(e);
									if (index == -1) {
										entries.add(e);
										ScanManager.getInstance().ipEntries.add(e);
									}
								}
							}
		      }
		    //Close the entry.
				localBufferedReader.close();
		    }
		    catch (Exception e){
		    	System.out.print(e.toString());
		    }
		    
		    System.out.println("YW - Scan Group " + group + " found " + entries.size() + " MACs.");
		  
		    for (int a=0; a< entries.size(); a++) {
		    	System.out.println("YW - " + ((DeviceEntry)entries.get(a)).toString());
		    }
		    
		    owner.progress += 5;
		    owner.sendToUi(903, null);

		    if (finishIfEmpty()) return;
		    
		    // finishScan interrupts group threads, so each check stops the group before the next
		    // step; Thread.interrupted also clears the flag.
		    if (Thread.interrupted()) {
		    	return;
		    }
		    ScanManager.writeIpList(entries);
		    
		    removeKnownDevices();
		    
		    if (finishIfEmpty()) return;
		    
		    if (Thread.interrupted()) {
		    	return;
		    }

		    synchronized (this) {
		    	try {
						// Waits about one second on this object's monitor before the probes start.
						wait(1000);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
						// Restored so the check below sees it and no probe starts.
						Thread.currentThread().interrupt();
					}
		    }
		    owner.progress += 5;
		    owner.sendToUi(903, null);

		    if (Thread.interrupted()) {
		    	return;
		    }
		    startWorkers();
		    
		    Thread.interrupted();
		}
}
