package tt.push.app

import org.junit.Test

/** The dashboard (DashboardScreen) a tab of the signed-in screen opens: its summary, its Back and its Live section. */
class DashboardTest : AppAtStart() {
    @Test
    fun theSummaryCountsOnlyUnitsReportingNowAndBackReturnsHome() {
        val org = backend.addOrg("Acme", "acme")
        for (name in listOf("alice", "bob", "carol")) backend.addAccount(name, "pw", orgId = org)
        // bob's phone reports a fix, carol's (and alice's, signing in) none: only bob's counts as current.
        backend.addDevice("bob", "")
        backend.addFix("bob", 53.35, -6.26)
        backend.addDevice("carol", "")
        signIn("alice")
        screen.waitFor("the signed-in screens") { "Fleet" in screen.text() }
        screen.tap("Fleet")
        screen.waitFor("the summary") { "1/3 POSITIONS" in screen.text() && "Operations online" in screen.text() && "0 LIVE VIDEO" in screen.text() }
        screen.tap("Back")
        screen.waitFor("the home list") { "MY TAXI CHANNELS" in screen.text() && "POSITIONS" !in screen.text() }
    }

    /** alice, an admin of Acme, opens bob's distance card on the fleet map (bob's phone has [bobKey]). */
    private fun openDistanceCard(bobKey: String) {
        val org = backend.addOrg("Acme", "acme")
        backend.addAccount("alice", "pw", orgId = org, orgRole = "admin")
        backend.addAccount("bob", "pw", orgId = org)
        backend.addDevice("bob", bobKey)
        backend.addFix("bob", 53.35, -6.26)
        backend.setNavigation(org, true)
        signIn("alice")
        screen.waitFor("the signed-in screens") { "Fleet" in screen.text() }
        screen.tap("Fleet")
        screen.waitFor("bob under the map") { "Position current" in screen.text() }
        screen.tap("bob")
        screen.tap("Dispatch job")
    }

    /** The fleet map's distance card (DistanceCard over JobFormScreen): Skip opens the job's form, Close the unit's card again. */
    @Test
    fun theDistanceCardOpensItsFormAndCloses() {
        openDistanceCard("")
        screen.tap("Skip")
        screen.waitFor("the job's form") { "JOB TYPE" in screen.text() && "Assign to bob" in screen.text() }
        screen.tap("Close")
        screen.waitFor("the unit's card") { "SELECTED UNIT" in screen.text() && "DISPATCH JOB" !in screen.text() }
    }

    /** The distance card's Send (DistanceCard's onSend): the job goes to the unit picked on the fleet map, at the point tapped. */
    @Test
    fun theDistanceCardSendsTheJobToTheUnit() {
        openDistanceCard(app.push.events.CryptoUtil.encodeBase64(app.push.events.CryptoUtil.generateKeyPair().publicKey))
        screen.step("map:53.36,-6.25")
        screen.tap("Use destination")
        screen.type("Reference", "42")
        screen.tap("Send")
        screen.waitFor("the job sent to bob") { backend.routesOf("bob").size == 1 }
    }

    /** A unit's "Map" in the Jobs section's unit list (JobsPanel's onFocusUnit) opens the Fleet map with that unit selected. */
    @Test
    fun aUnitsMapButtonInJobsShowsItSelectedOnTheFleetMap() {
        val org = backend.addOrg("Acme", "acme")
        backend.addAccount("alice", "pw", orgId = org, orgRole = "admin")
        backend.addAccount("bob", "pw", orgId = org)
        backend.addDevice("bob", "")
        backend.addFix("bob", 53.35, -6.26)
        signInToJobs("alice")
        screen.tap("New organisation job")
        screen.waitFor("the unit list") { "PICK A UNIT" in screen.text() && "bob" in screen.text() }
        screen.tap("Map")
        screen.waitFor("bob selected on the fleet map") { "Map layers" in screen.text() && "SELECTED UNIT" in screen.text() }
    }

    @Test
    fun theLiveSectionListsBroadcastsWhileReceiving() {
        backend.addAccount("alice", "pw")
        backend.addAccount("bob", "pw")
        backend.addChannel("Ops", "alice", "bob")
        signIn("alice")
        screen.waitFor("the signed-in screens") { "Live" in screen.text() }
        screen.tap("Live")
        val bob = backend.member("bob")
        bob.broadcast(backend.channelId("Ops"))
        screen.waitFor("bob's broadcast") { "1 active broadcast" in screen.text() && "1 LIVE VIDEO" in screen.text() }
        // Receive off: the broadcast goes, and no more come.
        screen.toggle("Receive")
        screen.waitFor("receiving off") { "Video receiving is off" in screen.text() && "0 LIVE VIDEO" in screen.text() }
        screen.toggle("Receive")
        screen.waitFor("the broadcast again") { "1 active broadcast" in screen.text() }
        bob.broadcast(null)
        screen.waitFor("its end") { "Waiting for a scene" in screen.text() && "No active broadcasts" in screen.text() }
        bob.close()
    }

    @Test
    fun theLiveSectionWithoutAChannelOffersTheChannelList() {
        backend.addAccount("alice", "pw")
        signIn("alice")
        screen.waitFor("the signed-in screens") { "Live" in screen.text() }
        screen.tap("Live")
        screen.tap("Pick a channel")
        screen.waitFor("the Channels section") { "New channel" in screen.text() }
    }
}
