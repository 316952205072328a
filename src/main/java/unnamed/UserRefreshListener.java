/*
 * Single callback that UserSession.saveUser fires after it commits a user.
 */
package unnamed;

/**
 * Told when the stored user changes, so the views showing it can reload.
 */
public interface UserRefreshListener {
	public void onRefresh();
}
