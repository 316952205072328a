// Stand-in for the mobile ads SDK's internal AdView delegate; it has no ad manager.
package unnamed;

import android.os.RemoteException;

public final class AdViewDelegate {

	public interface AdManager {

		void pause() throws RemoteException;

		void resume() throws RemoteException;
	}

	public AdManager adManager;
}
