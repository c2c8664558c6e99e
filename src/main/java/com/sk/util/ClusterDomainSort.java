/*
 * Orders hosts by how fast each one's check completes. Each host gets its own pool thread, which
 * runs the check and then appends the host to a bounded queue. A latch counts those appends, and a
 * watcher thread waits until acceptCount hosts have arrived. It then stops the pool and passes a
 * copy of the queue, in arrival order, to the callback on the watcher thread.
 */
package com.sk.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 域名排序类
 * 
 */
public class ClusterDomainSort {

	private ArrayBlockingQueue<String> blockingQueue;
	private CountDownLatch latch;
	private CallHostsDomain callHosts;
	private ExecutorService service;
	private static ClusterDomainSort listHostSort;
	public int threadNum = 0;
	public int workNum = 0;
	private boolean ignoreError = true;  // 是否运行时可以忽略错误
	private int TYPE = 4112; //PING_TYPE
	private List<String> oldList = new ArrayList<String>();
	private static boolean isFinish;
	private int acceptCount;
	public static final int DOMAIN_TYPE = 4105;
	public static final int PING_TYPE = 4112;
	public static final int RTMP_TYPE = 4113;
	
	private ClusterDomainSort(){
		super();
	}
	
	public static ClusterDomainSort getSortUtil(){
		return new ClusterDomainSort();
	}
	
	/**
	 * An empty list makes the pool size 0, and an accept count of 0 gives an ArrayBlockingQueue of
	 * capacity 0; both make the library constructors in setUp throw IllegalArgumentException.
	 */
	public void startSort(List<String> ipList, int accept, boolean ignore, int type, CallHostsDomain call){
		this.callHosts =  call;
	    this.TYPE = type;
		this.acceptCount = accept;
		this.oldList = ipList;
		this.ignoreError = ignore;
		setUp();
		for (int i = 0; i < workNum; i++) {
			service.execute(new WorkRunnable(ipList.get(i)));
		}
		
		new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                	SKLogger.e(this, "startSort");
                    // Returns once acceptCount workers have counted down; shutdownNow then
                    // interrupts the workers still running. If the wait is interrupted, the catch
                    // still reports whatever is queued so far.
                    latch.await();
                    service.shutdownNow();
                    callHosts.callHostList(copyIterator(blockingQueue.iterator()));
                } catch (Exception e) {
                    e.printStackTrace();
                    callHosts.callHostList(copyIterator(blockingQueue.iterator()));
                }
            }
        }).start();
	}
	class WorkRunnable implements Runnable{
		private String host;
		public WorkRunnable(String ip){
			host = ip;
		}
		@Override
		public void run() {
			try {
				SKLogger.e(this, "WorkRunnable");
				countExeuct(host);
				// The host is queued only after its check returns, so queue order follows
				// completion time.
				blockingQueue.put(host);
				latch.countDown();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	private boolean countExeuct(String ip){
		// Only PING_TYPE runs a real check; any other type returns false at once.
		if(TYPE == PING_TYPE)
			return testPing(ip);
		else
			return false;
	}
	
	private boolean testPing(String host){
		Runtime runtime = Runtime.getRuntime();
		Process mIpAddrProcess = null;
		try {
			if(host.equals("0"))
				return false;
			// The flags mean one echo request (-c 1) with a 32-byte payload (-s 32) and a
			// one-second deadline (-w 1); exit code 0 means a reply came back.
			String prog = "ping -w 1 -c 1 -s 32 " + host;
			SKLogger.i(ClusterDomainSort.class, "prog is " + prog);
			mIpAddrProcess = runtime.exec(prog);
			int mExitValue = mIpAddrProcess.waitFor();
			SKLogger.i(ClusterDomainSort.class, "mExitValue is " + mExitValue);
			if (mExitValue == 0) {
				return true;
			} 
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return false;
	}
	
	private void setUp(){
		workNum = oldList.size();
		threadNum = oldList.size();
		service = Executors.newFixedThreadPool(threadNum);
		latch = new CountDownLatch(acceptCount);
		blockingQueue = new ArrayBlockingQueue<String>(acceptCount);
	}
	private <T> List<T> copyIterator(Iterator<T> iter) {
		List<T> copy = new ArrayList<T>();
		while (iter.hasNext())
			copy.add(iter.next());
		return copy;
	}
	private synchronized boolean isFinish(){
		return isFinish; 
	}
	private synchronized void setFinish(boolean bFin){
		isFinish = bFin;
	}
	public interface CallHostsDomain {  
        void callHostList(List<String> successDatas);
    }

}
