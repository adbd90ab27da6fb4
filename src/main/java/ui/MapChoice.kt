package ui

/** A map the user picks from the map menu; handed on to the menu's callback. */
interface MapChoice
