package app.reward.loader;

/** The end page a reward template shows after the video (RewardTemplate is one). */
public interface EndPageView {
}
