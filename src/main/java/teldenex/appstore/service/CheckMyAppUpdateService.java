/*
 * A client binds, gets this service through UpdateBinder and calls setContext. setContext starts a
 * thread that gives that context to the UpdateManager singleton with autoFlag true and runs
 * checkUpdate. onDestroy asks the same singleton to dismiss its windows.
 */
package teldenex.appstore.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;

import teldenex.appstore.util.UpdateManager;

public class CheckMyAppUpdateService extends Service {
	Context mContext = null;
	
	@Override
	public IBinder onBind(Intent arg0) {
		return new UpdateBinder();
	}

	public class UpdateBinder extends Binder{
		public CheckMyAppUpdateService getService() {
			return CheckMyAppUpdateService.this;
		}
	}
	@Override
	public void onCreate() {
	}

	@Override
	public void onDestroy() {
		UpdateManager um = UpdateManager.getInstance();
		um.dismissWindows();
	}
	

	@Override
	public void onStart(Intent intent, int startId) {
	}


	public void setContext(Context context) {
		this.mContext = context;
		
		// Each call starts another thread, so calling setContext twice runs the check twice.
		UpdateThread t = new UpdateThread(true);
		t.start();
	}
	
	private class UpdateThread extends Thread{
		private boolean autoFlag = true;
		public UpdateThread(boolean flag){
			autoFlag = flag;
		}
		
		@Override
		public void run() {
			// The Looper is prepared before UpdateManager runs, so handlers or toasts it creates
			// on this thread have a queue; loop() then blocks and keeps the thread alive.
			Looper.prepare();
			super.run();
			UpdateManager um = UpdateManager.getInstance();
			um.setContext(mContext, autoFlag);
			um.checkUpdate();
			Looper.loop();
			
		}
		
	}

}
