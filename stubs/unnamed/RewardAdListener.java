package unnamed;

/** Stand-in for the ad service's rewarded-video callback. */
public interface RewardAdListener {
	void onRewardOpened();

	void onRewardClosed();

	void onRewardFailed();
}
