package feed

/** The feed list's controller: the feed it shows ([page]), which [onEvent] hears of as one is picked. */
class FeedController {
    var page = 0
        private set

    val onEvent: (Int) -> Unit = { page = it }
}

/** The controller the feed list holds. */
val defaultFeedController = FeedController()
