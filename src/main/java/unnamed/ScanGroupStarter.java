/*
 * Runs on the scanner's looper thread each time it is posted. Each run sends a DNS-SD query, then
 * creates, stores and starts the ScanGroup at index groupCount and increments it. The 500, 1000
 * and 4000 ms posts become groups 0, 1 and 2.
 */
package unnamed;

final class ScanGroupStarter implements Runnable {
		private NetScanner scanner;
		private ScanGroup group;
		
		ScanGroupStarter(NetScanner scanner) {
			super();
			this.scanner = scanner;
		}
		
		@Override
		public final void run() {
			synchronized (this) {
					
					try {
						DnsSdQuery query = new DnsSdQuery();
						query.sendPacket();
					} catch (Exception e) {
						e.printStackTrace();
					}
										
					group = new ScanGroup(scanner, scanner.groupCount);
					scanner.groups[scanner.groupCount] = group;
					group.thread = new Thread(group, "Scan Group " + scanner.groupCount);
					group.thread.setPriority(Thread.MAX_PRIORITY);
					group.thread.start();
					scanner.groupCount++;
			}
		}
}
