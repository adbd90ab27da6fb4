package tt.push.app

import org.junit.Test

/** The eSIM page's country search over the plans' ISO country codes (the first commit's CountryUtils), from the app's start. */
class EsimCountrySearchTest : AppAtStart() {

    @Test
    fun aCountryIsFoundByItsCodeOrItsNameAndABlankSearchListsEveryPlan() {
        val org = backend.addOrg("Acme", "acme")
        backend.addAccount("alice", "secret", orgId = org, orgRole = "admin")
        signIn("alice", "secret")
        screen.waitFor("the signed-in screen") { "Account" in screen.text() }
        screen.tap("Account")
        screen.tap("Data eSIMs")
        screen.waitFor("the catalogue") { "Europe 5 GB" in screen.text() && "World 1 GB" in screen.text() }
        // DE is Germany: its name's start finds the plan covering it.
        screen.type("Search countries", "germ")
        screen.waitFor("the plan covering Germany") { "Europe 5 GB" in screen.text() && "World 1 GB" !in screen.text() }
        // A word of a name (United States) and a bare code (jp) find the other plan.
        screen.type("Search countries", "states")
        screen.waitFor("the plan covering the United States") { "World 1 GB" in screen.text() && "Europe 5 GB" !in screen.text() }
        screen.type("Search countries", "Jp")
        screen.waitFor("the plan covering Japan") { "World 1 GB" in screen.text() && "Europe 5 GB" !in screen.text() }
        // Spaces alone are no search: every plan shows.
        screen.type("Search countries", "   ")
        screen.waitFor("every plan") { "Europe 5 GB" in screen.text() && "World 1 GB" in screen.text() }
    }
}
