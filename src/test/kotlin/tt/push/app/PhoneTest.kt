/*
 * These tests drive the phone tabs from the app's start. Each test opens a tab with openPhone,
 * then mixes taps and typing with carrier or backend events sent through backend, and waits on the
 * rendered text for each outcome. Most checks match exact display strings, such as "number ·
 * country", "m:ss" durations and arrow-prefixed lines, so a change in formatting breaks them. Some
 * tests also read backend.smsLog, backend.carrierCalls or the system AudioManager to check effects
 * off the screen. Backend changes like setWallet or carrierVerify come between two identical taps,
 * so the same action is retried against a changed backend state.
 */
package tt.push.app

import android.media.AudioManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** The phone from the app's start: numbers, caller IDs, SMS, voicemail, the call log and carrier calls. */
class PhoneTest : AppAtStart() {
    @Test
    fun aNumberRefusedUnpaidIsBoughtOnceTheWalletCanPay() {
        // openPhone returns the org id that setWallet needs later. The first Buy is expected to be
        // refused as unpaid. Only after setWallet(org, 500) does the same Buy succeed, and the
        // number then also appears in the list with its country.
        val org = openPhone("Numbers")
        screen.waitFor("my number") { "+15550100001 · US" in screen.text() }
        screen.tap("Search numbers")
        screen.waitFor("the offers") { "+15550100000 · 1.15/month" in screen.text() }
        // first = true taps the first Buy button; the refusal and the purchase that follow both
        // name +15550100000.
        screen.tap("Buy", first = true)
        screen.waitFor("the unpaid refusal") { "Could not buy +15550100000: Payment needed" in screen.text() }
        backend.setWallet(org, 500)
        screen.tap("Buy", first = true)
        screen.waitFor("the purchase") { "Bought +15550100000" in screen.text() && "+15550100000 · US" in screen.text() }
    }

    @Test
    fun aCountryPickedFromTheListIsSearched() {
        openPhone("Numbers")
        screen.tap("Countries")
        screen.waitFor("the countries") { "Ireland" in screen.text() && "United Kingdom" in screen.text() }
        screen.tap("Ireland")
        // Waiting for "United Kingdom" to vanish makes sure the list has closed before the search.
        // The Irish offer, at 2.00/month, differs from the US 1.15/month, which shows the picked
        // country was used.
        screen.waitFor("the list closed") { "United Kingdom" !in screen.text() }
        screen.tap("Search numbers")
        screen.waitFor("the Irish offers") { "+3535550100000 · 2.00/month" in screen.text() }
    }

    @Test
    fun aCallerIdIsVerifiedByItsCallAfterAMistypedNumber() {
        openPhone("Caller IDs")
        // A number with no leading + and country code is refused with 400. The test then retypes
        // it in full international form.
        screen.type("Number to verify", "0871234567")
        screen.tap("Verify number")
        screen.waitFor("the refusal") { "Could not start verification: request failed (400)" in screen.text() }
        screen.type("Number to verify", "+353871234567")
        screen.tap("Verify number")
        screen.waitFor("the instructions") { "We are calling +353871234567 now" in screen.text() }
        // Check before carrierVerify reports "Not confirmed yet". Only after the carrier confirms
        // the number does the same Check report it verified.
        screen.tap("Check")
        screen.waitFor("not yet") { "Not confirmed yet" in screen.text() }
        backend.carrierVerify("+353871234567", null)
        screen.tap("Check")
        screen.waitFor("verified") { "+353871234567 is verified" in screen.text() }
    }

    @Test
    fun anSmsIsAnsweredInItsThread() {
        openPhone("Messages")
        screen.waitFor("no messages") { "No messages yet" in screen.text() }
        backend.carrierSms("+14155550123", "+15550100001", "Are you on site?")
        screen.waitFor("the thread") { "Are you on site?" in screen.text() }
        screen.tap("+14155550123")
        screen.type("Message", "Yes, gate 2")
        // The quote counts the 11 characters of "Yes, gate 2" and reports that they fit one GSM-7
        // SMS.
        screen.waitFor("the quote") { "11 characters · 1 SMS (gsm7)" in screen.text() }
        screen.tap("Send")
        // Sent lines are prefixed → and received lines ←. The last smsLog entry confirms the reply
        // went to the sender's number.
        screen.waitFor("the reply in the thread") { "→ Yes, gate 2" in screen.text() && "← Are you on site?" in screen.text() }
        assertEquals("+14155550123", backend.smsLog.last().to)
    }

    @Test
    fun anSmsToAnInvalidNumberIsRefused() {
        openPhone("Messages")
        // The two-digit recipient "12" is refused with 400 once Send is tapped.
        screen.type("To", "12")
        screen.tap("New message")
        screen.type("Message", "Hello")
        screen.tap("Send")
        screen.waitFor("the refusal") { "Could not send: request failed (400)" in screen.text() }
    }

    @Test
    fun aVoicemailIsListedAndDeleted() {
        openPhone("Voicemail")
        backend.carrierVoicemail("+14155550123", "+15550100001", 42)
        // A row reads sender → receiving number · duration, so 42 seconds shows as 0:42.
        screen.waitFor("the voicemail") { "● +14155550123 → +15550100001 · 0:42" in screen.text() }
        screen.tap("Delete")
        screen.waitFor("no voicemail") { "No voicemail" in screen.text() }
    }

    @Test
    fun eachVoicemailRowDeletesItsOwnVoicemail() {
        openPhone("Calls")
        backend.carrierVoicemail("+14155550123", "+15550100001", 42)
        // 75 seconds shows as 1:15. The wait after the delete calls the remaining 0:42 row the
        // older one, so the list is expected newest first, and first = true deletes the 1:15
        // voicemail.
        backend.carrierVoicemail("+14155550999", "+15550100001", 75)
        screen.tap("Voicemail")
        screen.waitFor("both voicemails") { "● +14155550999 → +15550100001 · 1:15" in screen.text() && "· 0:42" in screen.text() }
        screen.tap("Delete", first = true)
        screen.waitFor("the older one alone") { "· 1:15" !in screen.text() && "● +14155550123 → +15550100001 · 0:42" in screen.text() }
    }

    @Test
    fun aCallOutIsAnsweredKeyedAndLogged() {
        openPhone("Dial")
        screen.waitFor("the caller ID") { "+15550100001" in screen.text() }
        // Each character of the string is tapped as its own keypad key.
        for (key in "14155550123") screen.tap(key.toString())
        screen.tap("Call")
        screen.waitFor("ringing") { "RINGING…" in screen.text() }
        // The call's timer (CallDurationTicker) shows only while the call is connected.
        assertFalse(Regex("\\b0:0\\d\\b").containsMatchIn(screen.text()))
        // The far end answering moves the call to CONNECTED. The timer regex \b0:0[1-9]\b then
        // needs at least one second of the connected call.
        backend.carrierFarEnd("answer")
        screen.waitFor("connected") { "CONNECTED" in screen.text() }
        screen.waitFor("a second of the call") { Regex("\\b0:0[1-9]\\b").containsMatchIn(screen.text()) }
        screen.tap("Keypad")
        screen.tap("5")
        // The pause lets the keyed digit go through before End call. The summary that
        // carrierFarEnd("hangup") returns lists it as "keyed 5".
        screen.settle(500)
        screen.tap("End call")
        screen.waitFor("ended") { "CALL ENDED" in screen.text() && "0:0" !in screen.text() }
        assertEquals("call outbound +15550100001 > +14155550123: ended, keyed 5", backend.carrierFarEnd("hangup"))
        screen.tap("Close")
        screen.tap("Calls")
        // ↗ marks an outbound call in the log and ↙ an inbound one; a call under ten seconds reads
        // 0:0 followed by one digit.
        screen.waitFor("the call log") { "↗ +14155550123 · 0:0" in screen.text() }
    }

    @Test
    fun aMutedCallOnSpeakerGivesTheMicAndEarpieceBackWhenClosed() {
        openPhone("Dial")
        screen.waitFor("the caller ID") { "+15550100001" in screen.text() }
        for (key in "14155550123") screen.tap(key.toString())
        screen.tap("Call")
        backend.carrierFarEnd("answer")
        screen.waitFor("connected") { "CONNECTED" in screen.text() }
        screen.tap("Mute")
        screen.tap("Speaker")
        // The system AudioManager shows whether Mute and Speaker reached the platform. After
        // Close, both must be off again.
        val audio = screen.activity.getSystemService(AudioManager::class.java)!!
        assertTrue(audio.isMicrophoneMute && audio.isSpeakerphoneOn)
        backend.carrierFarEnd("hangup")
        screen.waitFor("ended") { "CALL ENDED" in screen.text() }
        screen.tap("Close")
        screen.waitFor("the call screen closed") { "CALL ENDED" !in screen.text() }
        assertFalse("the mic stays muted", audio.isMicrophoneMute)
        assertFalse("the speaker stays on", audio.isSpeakerphoneOn)
    }

    @Test
    fun theDialerQuotesTheMinutePriceOfAFullNumberOnly() {
        openPhone("Dial")
        screen.waitFor("the caller ID") { "+15550100001" in screen.text() }
        for (key in "44207") screen.tap(key.toString())
        // "+44207" is no full number yet: no price is asked for.
        screen.settle(600)
        assertFalse("a minute" in screen.text())
        // With 1234567 added, +442071234567 is a full number and is quoted at $0.03 a minute.
        // Seven backspaces take it back to +44207, and the quote goes.
        for (key in "1234567") screen.tap(key.toString())
        screen.waitFor("the UK price") { "$0.03 a minute to +442071234567" in screen.text() }
        repeat(7) { screen.tap("⌫") }
        screen.waitFor("the price to go") { "a minute" !in screen.text() }
    }

    @Test
    fun aCallInIsAnswered() {
        openPhone("Calls")
        backend.carrierCall("+14155550123", "+15550100001")
        screen.waitFor("the incoming call") { "INCOMING CALL" in screen.text() && "to +15550100001" in screen.text() }
        // ✆ answers the incoming call.
        screen.tap("✆")
        screen.waitFor("connected") { "CONNECTED" in screen.text() && "+14155550123" in screen.text() }
        backend.carrierFarEnd("hangup")
        screen.waitFor("ended") { "CALL ENDED" in screen.text() }
        screen.tap("Close")
        screen.tap("Calls")
        screen.waitFor("the call log") { "↙ +14155550123 · 0:0" in screen.text() }
    }

    @Test
    fun aCallInIsDeclined() {
        openPhone("Calls")
        backend.carrierCall("+14155550123", "+15550100001")
        screen.waitFor("the incoming call") { "INCOMING CALL" in screen.text() }
        // ✕ is ActionHandler2 (kind 1): PhoneCall.decline.
        screen.tap("✕")
        // single() also fails unless exactly one carrier call exists, so the decline must end that
        // one call.
        screen.waitFor("the call declined") { "INCOMING CALL" !in screen.text() && backend.carrierCalls.single().state == "ended" }
    }

    /** A carrier call over a dashboard section: once it is declined, the section shows again. */
    @Test
    fun aCallInOverASectionReturnsToIt() {
        // This test seeds its own org, account and number instead of using openPhone, because it
        // signs in to the Jobs section. The incoming call covers that section, and declining it
        // must bring Jobs back.
        val org = backend.addOrg("Acme", "acme")
        backend.addAccount("alice", "pw", orgId = org)
        backend.addNumber("alice", "+15550100001")
        signInToJobs("alice")
        screen.waitFor("the Jobs section") { "Create jobs" in screen.text() }
        backend.carrierCall("+14155550123", "+15550100001")
        screen.waitFor("the incoming call") { "INCOMING CALL" in screen.text() }
        screen.tap("✕")
        screen.waitFor("the Jobs section again") { "INCOMING CALL" !in screen.text() && "Create jobs" in screen.text() }
    }
}
