package playback

/** The feed list's playback settings; the list reads none of them yet. */
class FeedConfig
