package app.map

/** The two kinds of traffic contact the map draws an icon for (ContactMapFeatures.createContactIcon). */
enum class TrafficType { Aircraft, Vessel }
