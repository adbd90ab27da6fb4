package app.push.events

/** Stream event: the weather data the app shows changed on the server. */
object WeatherChanged : StreamEvent()
