package tt.push.app

import app.push.events.ApiClient
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.backend.BackendStandIn
import stubs.routing.RoutingStandIn
import tt.push.app.nav.OpenNavigationActivity
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * The start command (README): the backend stand-in on localhost (with the org of -Dorg and the
 * accounts of -Dusers, `name:password` or `name:` for one that activates with a code, ','-separated),
 * then PushApp and MainActivity under Robolectric, then the steps given in -Dsteps (separated by
 * ';'), printing the screen's text after each. In a step, {email-code:ADDRESS} and
 * {activation-code:USER} stand for the codes the stand-in sent. -Dtalkchannels makes encrypted channels
 * (`Name:user,user` ','-separated after the name, ';' between channels) whose key is sealed to this
 * phone; `as:USER=ACTION` steps act as another member on another device (connect:CHANNEL,
 * talk:CHANNEL, talk:@USER, stop), and the microphone speaks a tone in real time.
 * The receiver stand-in reports -Daircraft (`HEX:FLIGHT:LAT:LON`) and -Dvessels (`MMSI:NAME:LAT:LON`),
 * ','-separated, and answers garbage or nothing with -Dreceiver=garbage|silent; in a step
 * {receiver:aircraft}, {receiver:vessels} and {receiver:sbs} stand for its addresses and
 * {bridge-token:KIND} for a new Bridge enrolment token of the org ({bridge-token:radio:CHANNEL}: a radio Bridge
 * relaying to CHANNEL, with its key when -Dtalkchannels made it). A receiver Bridge service the app
 * starts is run as Android would. jack:ACTION steps act on a radio on the headset jack (RadioJack).
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp", shadows = [NearbyRadios::class, AttachedHandset::class, PhoneVideo::class])
class StartApp {
    @Test
    fun start() {
        val backend = BackendStandIn().start()
        val routing = RoutingStandIn().start()
        System.setProperty("routing.url", routing.baseUrl())
        val tiles = stubs.tiles.TileStandIn().start()
        System.setProperty("tiles.url", tiles.baseUrl())
        // -Dplaces=NAME:LAT:LON,... is the geocoding stand-in's gazetteer, which the backend's place search asks.
        val geocoding = stubs.geocoding.GeocodingStandIn(stubs.geocoding.GeocodingStandIn.parse(System.getProperty("places", ""))).start()
        backend.geocodingUrl = geocoding.baseUrl()
        var navigation: NavigationScreen? = null
        var lastToast: android.widget.Toast? = null
        val orgId = System.getProperty("org", "").takeIf { it.isNotEmpty() }?.let { backend.addOrg(it, it.lowercase()) }
        for (user in System.getProperty("users", "").split(",").filter { it.isNotBlank() }) {
            val (name, password, role) = (user.split(":", limit = 3) + "" + "").take(3)
            backend.addAccount(name.trim(), password.ifEmpty { null }, orgId = orgId, orgRole = role.ifEmpty { null })
        }
        // -Doutside=USER:EMAIL,... are accounts in no org: the People search finds them only by exact username or e-mail.
        for (spec in System.getProperty("outside", "").split(",").filter { it.isNotBlank() }.map { it.split(":") })
            backend.addAccount(spec[0], "pw", email = spec.getOrNull(1))
        // -Dinvites=USER[:BY],... invites each (an account in no org, -Doutside) to the -Dorg org on BY's behalf.
        for (spec in System.getProperty("invites", "").split(",").filter { it.isNotBlank() }.map { it.split(":") })
            backend.addInvite(spec[0], orgId ?: error("-Dinvites needs -Dorg"), spec.getOrElse(1) { "an admin" })
        // -Dunits=USER,... gives each a phone of their own (a device key), so the org's fleet lists it.
        for (user in System.getProperty("units", "").split(",").filter { it.isNotBlank() }) {
            val (name, lat, lon) = (user.split(":") + "" + "").take(3)
            backend.addDevice(name.trim(), app.push.events.CryptoUtil.encodeBase64(app.push.events.CryptoUtil.generateKeyPair().publicKey))
            if (lat.isNotBlank()) backend.addFix(name.trim(), lat.toDouble(), lon.toDouble())
        }
        // -Dnavigation=on turns the org's job dispatch (its navigation setting) on.
        if (System.getProperty("navigation") == "on" && orgId != null) backend.setNavigation(orgId, true)
        // -Dchannels=NAME:OWNER:MEMBER...,... makes channels before the app starts; with -Dorg each takes in the org.
        for (channel in System.getProperty("channels", "").split(",").filter { it.isNotBlank() }) {
            val (name, owner) = channel.split(":").map { it.trim() }
            backend.addChannel(name, owner, *channel.split(":").drop(2).map { it.trim() }.toTypedArray(), org = orgId != null)
        }
        // -Dtaxi=NAME[:MODE[:CURRENCY]],... makes those channels taxi channels (fare mode off, fixed or negotiated).
        for (spec in System.getProperty("taxi", "").split(",").filter { it.isNotBlank() }) {
            val parts = spec.split(":").map { it.trim() }
            backend.setTaxi(parts[0], parts.getOrElse(1) { "off" }, parts.getOrElse(2) { "" })
        }
        // -Dsites=NAME:SLUG[:AREA],... puts those taxi channels' booking sites online at SLUG.
        for (spec in System.getProperty("sites", "").split(",").filter { it.isNotBlank() }) {
            val parts = spec.split(":").map { it.trim() }
            backend.setTaxiSite(parts[0], parts[1], parts.getOrElse(2) { "" })
        }
        // -Dtimeoff=USER:START:END[:STATE[:KIND]],... gives USER a time-off record (dates YYYY-MM-DD; requested, approved or declined);
        // -Davailability=USER:WEEKDAY:START:END[:KIND],... a weekly availability window (weekday 0 Sunday .. 6 Saturday, minutes of the day).
        for (spec in System.getProperty("timeoff", "").split(",").filter { it.isNotBlank() }) {
            val parts = spec.split(":").map { it.trim() }
            backend.addTimeOff(parts[0], parts[1], parts[2], parts.getOrElse(3) { "requested" }, parts.getOrElse(4) { "holiday" })
        }
        for (spec in System.getProperty("availability", "").split(",").filter { it.isNotBlank() }) {
            val parts = spec.split(":").map { it.trim() }
            backend.addAvailability(parts[0], parts[1].toInt(), parts[2].toInt(), parts[3].toInt(), parts.getOrElse(4) { "available" })
        }
        // -Dshifts=USER:DATE:FROM:TO[:ROLE],... makes shifts of the org (ids sh1, sh2, ... in order; FROM and TO as HHMM, UTC; no USER: an open shift).
        for (spec in System.getProperty("shifts", "").split(",").filter { it.isNotBlank() }) {
            val parts = spec.split(":").map { it.trim() }
            val at = { hhmm: String -> parts[1] + "T" + hhmm.take(2) + ":" + hhmm.drop(2) + ":00Z" }
            backend.addShift(orgId ?: error("-Dshifts needs -Dorg"), parts[0].ifEmpty { null }, at(parts[2]), at(parts[3]), parts.getOrElse(4) { "" })
        }
        // -Dsafety=KEY=VALUE,... gives the org its lone-worker safety settings (fallDetection=required, graceSeconds=5, ...),
        // -Dpolicy=KEY=VALUE,... its device policy (enabled=true, disableCamera=true, location.enabled=true, ...); -Downer=device makes this phone its device owner.
        if (orgId != null) settingsOf("safety")?.let { backend.setSafety(orgId, it) }
        // -Dchecksum=SUM configures the Device Manager's signing checksum, so an admin's "Show QR code" gets a QR to show.
        System.getProperty("checksum")?.let { backend.signingChecksum = it }
        if (orgId != null) settingsOf("policy")?.let { backend.setDevicePolicy(orgId, it) }
        if (System.getProperty("owner") == "device") shadowOf(RuntimeEnvironment.getApplication().getSystemService(android.app.admin.DevicePolicyManager::class.java)).run {
            android.content.ComponentName(RuntimeEnvironment.getApplication(), tt.push.app.mdm.PushttDeviceAdmin::class.java).let { setActiveAdmin(it); setDeviceOwner(it) }
        }
        // -Dnumbers=USER:+E164,... gives USER that carrier number (rented before).
        for (spec in System.getProperty("numbers", "").split(",").filter { it.isNotBlank() }) {
            val (user, e164) = spec.split(":").map { it.trim() }
            backend.addNumber(user, e164)
        }
        // -Dcontactrequests=FROM>TO,... : FROM has asked TO to be a contact (People lists it under Requests, with Accept).
        for (spec in System.getProperty("contactrequests", "").split(",").filter { it.isNotBlank() })
            backend.addContactRequest(spec.substringBefore(">").trim(), spec.substringAfter(">").trim())
        ApiClient.baseUrl = backend.baseUrl()
        // -Dtalkchannels=NAME:USER,USER;... makes encrypted channels whose key is sealed to this phone (the first user owns it).
        val channelKeys = HashMap<String, String>()
        for (spec in System.getProperty("talkchannels", "").split(";").filter { it.isNotBlank() }) {
            val (name, users) = spec.split(":", limit = 2)
            val keys = sealedChannelKeys(users.split(",").map { it.trim() })
            channelKeys[name.trim()] = keys.values.first()
            backend.addChannel(name.trim(), users.split(",").map { it.trim() }, keys)
        }
        speakingMicrophone()
        phoneVideo()
        val receiver = stubs.receivers.ReceiverStandIn().start()
        for (a in System.getProperty("aircraft", "").split(",").filter { it.isNotBlank() }.map { it.split(":") })
            receiver.addAircraft(stubs.receivers.ReceiverStandIn.Aircraft(a[0], a[1], a[2].toDouble(), a[3].toDouble(), 12000, 300.0, 90.0))
        for (v in System.getProperty("vessels", "").split(",").filter { it.isNotBlank() }.map { it.split(":") })
            receiver.addVessel(stubs.receivers.ReceiverStandIn.Vessel(v[0].toLong(), v[1], v[2].toDouble(), v[3].toDouble(), 10.0, 0.0))
        receiver.garbage = System.getProperty("receiver") == "garbage"
        receiver.silent = System.getProperty("receiver") == "silent"
        // -Dfacilities=CODE:NAME:LAT:LON[:RADIUS_KM],... gives the org those facilities (airports; the traffic map's).
        for (f in System.getProperty("facilities", "").split(",").filter { it.isNotBlank() }.map { it.split(":") })
            backend.addFacility(orgId ?: error("-Dfacilities needs -Dorg"), "airport", f[1], f[0], f[2].toDouble(), f[3].toDouble(), f.getOrNull(4)?.toDouble() ?: 20.0)
        // -Dairports=ICAO:IATA:NAME:CITY:COUNTRY:LAT:LON,... are the airports the backend's airport search knows (IATA may be empty).
        for (a in System.getProperty("airports", "").split(",").filter { it.isNotBlank() }.map { it.split(":") })
            backend.addAirport(a[0], a[1], a[2], a[3], a[4], a[5].toDouble(), a[6].toDouble())
        // -Dstorms=NAME:CATEGORY:LAT:LON:WIND_MPS:HPA[:TOWARD_DEG:MPS],... are the storms the weather service advises on; -Dweather=garbage|silent makes it answer garbage or nothing.
        for (st in System.getProperty("storms", "").split(",").filter { it.isNotBlank() }.map { it.split(":") })
            backend.weather.addStorm(st[0], st[1], st[2].toDouble(), st[3].toDouble(), st[4].toDouble(), st[5].toDouble(),
                st.getOrNull(6)?.toDouble(), st.getOrNull(7)?.toDouble())
        backend.weather.mode = System.getProperty("weather", "ok")
        val members = HashMap<String, BackendStandIn.Member>()
        val radios = LinkedHashMap<String, OffGridRadio>()
        val screen = Screen()
        screen.settle()
        println("=== start ===\n" + screen.text())
        for (step in System.getProperty("steps", "").split(";").map { it.trim() }.filter { it.isNotEmpty() }) {
            // post:USER>TO=TEXT: another member sends TEXT to the channel (or the user) named TO, through the stand-in.
            // route:USER>TO=TEXT: the same with a shared route (its last "lat,lon" is the destination).
            // missed:USER>TO=TEXT: the same while the app's socket is down (the stand-in drops it first), so the app misses it live.
            if (step.startsWith("post:") || step.startsWith("route:") || step.startsWith("missed:")) {
                val (who, rest) = step.substringAfter(":").split(">", limit = 2)
                val (to, text) = rest.split("=", limit = 2)
                if (step.startsWith("missed:")) backend.dropSockets()
                backend.postAs(who.trim(), to.trim(), text, if (step.startsWith("route:")) "route" else "text")
                screen.settle(500)
                println("=== $step ===\n" + screen.text())
                continue
            }
            // decide:USER=STATE: an admin of USER's org decides USER's latest time-off request (approved or declined).
            if (step.startsWith("decide:")) {
                val (who, state) = step.removePrefix("decide:").split("=", limit = 2)
                backend.decideLatestTimeOff(who.trim(), state.trim())
                screen.settle(300)
                println("=== $step ===\n" + screen.text())
                continue
            }
            // shift:USER=ACTION: USER acts on shifts from another device (claim:ID, offer:ID, accept:ID, cancel:ID, clockin, clockout).
            if (step.startsWith("shift:")) {
                val (who, action) = step.removePrefix("shift:").split("=", limit = 2)
                println("--- shift: " + runCatching { backend.shiftActionAs(who.trim(), action.trim()) }.fold({ "done" }, { it.message }))
                screen.settle(300)
                println("=== $step ===\n" + screen.text())
                continue
            }
            // expire:USER=BY: BY's invite to USER expires now.
            if (step.startsWith("expire:")) {
                val (who, by) = step.removePrefix("expire:").split("=", limit = 2)
                backend.expireInvite(who.trim(), by.trim())
                println("=== $step ===")
                continue
            }
            if (step.startsWith("as:")) {
                val (who, action) = step.removePrefix("as:").split("=", limit = 2)
                val member = members.getOrPut(who) { backend.member(who).also { Thread.sleep(300) } }
                memberStep(backend, member, action)
                screen.settle(300)
                println("=== $step ===\n" + screen.text() + "\n--- $who's device: events ${member.eventTypes()}, ${member.frames.size - member.video.size} audio frames")
                phoneVoiceLine()?.let(::println)
                RadioJack.state()?.let(::println)
                continue
            }
            // mail:USER>ADDRESSES=SUBJECT[/BODY]: USER sends mail from their mailbox (USER@mail.example) through the stand-in.
            if (step.startsWith("mail:")) {
                val (who, rest) = step.removePrefix("mail:").split(">", limit = 2)
                val (to, text) = rest.split("=", limit = 2)
                backend.mailAs(who.trim(), to.trim(), text.substringBefore("/"), text.substringAfter("/", ""))
                screen.settle(300)
                println("=== $step ===\n" + screen.text())
                continue
            }
            // carrier:ACTION: the carrier network (its other end): sms:FROM>TO=TEXT, call:FROM>TO, voicemail:FROM>TO=SECONDS,
            // answer or hangup (the far end of the latest call), verify:E164[=CODE] (the code keyed into the verification call).
            if (step.startsWith("carrier:")) {
                val (action, arg) = (step.removePrefix("carrier:").split(":", limit = 2) + "").take(2)
                val (from, rest) = (arg.split(">", limit = 2) + "").take(2)
                val line = when (action) {
                    "sms" -> backend.carrierSms(from, rest.substringBefore("="), rest.substringAfter("=")).let { "SMS $from > $rest" }
                    "call" -> backend.carrierCall(from, rest).let { "$from calls $rest" }
                    "voicemail" -> backend.carrierVoicemail(from, rest.substringBefore("="), rest.substringAfter("=").toInt()).let { "voicemail $from > $rest s" }
                    "verify" -> backend.carrierVerify(arg.substringBefore("="), arg.substringAfter("=", "").ifEmpty { null })
                    else -> backend.carrierFarEnd(action)
                }
                screen.settle(1000)
                println("=== $step ===\n--- carrier: $line\n" + screen.text())
                continue
            }
            // offgrid:ACTION acts on this phone's off-grid radio, radio:NAME=ACTION on another radio NAME nearby (OffGridRadio.step).
            if (step.startsWith("offgrid:") || step.startsWith("radio:")) {
                val (who, action) = if (step.startsWith("radio:")) step.removePrefix("radio:").split("=", limit = 2) else listOf("This phone", step.removePrefix("offgrid:"))
                radios.getOrPut(who) { OffGridRadio(screen.activity, who, who != "This phone") }.step(action)
                screen.settle(1500)
                println("=== $step ===\n" + radios.values.joinToString("\n") { it.state() })
                continue
            }
            // car:TO=TEXT: a reply typed on a car's message notification for the channel (or user) TO; car:TO= only marks it read.
            if (step.startsWith("car:")) {
                val (to, text) = step.removePrefix("car:").split("=", limit = 2)
                carAction(backend.channelId(to.trim())?.let { "c:$it" } ?: "d:${backend.userId(to.trim())}", text)
                screen.settle(500)
                println("=== $step ===\n" + screen.text())
                continue
            }
            // gps:LAT,LON: the phone's GPS gets a new fix; a navigation screen the app opened shows what it made of it.
            if (step.startsWith("gps:")) {
                val (lat, lon) = step.removePrefix("gps:").split(",").map { it.trim().toDouble() }
                gpsFix(lat, lon)
                navigation?.settle(500) ?: screen.settle(300)
                println("=== $step ===\n" + (navigation?.text() ?: screen.text()))
                continue
            }
            // bridge:adsb or bridge:ais: another phone of the org, a receiver Bridge, forwards what the receiver answers now.
            if (step.startsWith("bridge:")) {
                val kind = step.removePrefix("bridge:")
                println("=== $step ===\n--- bridge $kind: " + forwardAsBridge(backend, receiver, kind, orgId))
                screen.settle(5_500)
                println(screen.text())
                mapLine(screen.activity.window.decorView)?.let(::println)
                continue
            }
            // jack:plug puts a radio's audio cable into the headset jack (the radio quiet), jack:speak and jack:quiet have
            // the radio's audio carry a voice (the microphone's tone) or silence, jack:unplug takes the cable out (RadioJack).
            if (step.startsWith("jack:")) {
                RadioJack.step(step.removePrefix("jack:"))
                screen.settle(1_000)
                println("=== $step ===\n" + screen.text() + "\n" + (RadioJack.state() ?: "--- headset jack: empty"))
                continue
            }
            // usb:attach plugs a handset (USB debugging on, its user allows this phone) into this phone, usb:refuse one whose
            // user refuses it, usb:detach unplugs it (AttachedHandset, stubs.usb.AdbHandset).
            if (step.startsWith("usb:")) {
                when (step.removePrefix("usb:")) {
                    "attach", "refuse" -> AttachedHandset.attach(stubs.usb.AdbHandset(backend.baseUrl(), allowsDebugging = step == "usb:attach"))
                    else -> AttachedHandset.detach()
                }
                screen.settle(300)
                println("=== $step ===\n" + screen.text() + "\n" + AttachedHandset.state())
                continue
            }
            // browser:none takes the phone's web browser away (no app opens a link: Android refuses the app's VIEW intents), browser:back gives it back.
            if (step.startsWith("browser:")) {
                shadowOf(screen.activity.application).checkActivities(step == "browser:none")
                println("=== $step ===\n" + screen.text())
                continue
            }
            // network:off makes every request fail (the phone offline); network:on, the network back, tells the app's network
            // callbacks (the location reporter's NetworkChangeCallback sends its stored pings) and prints the pings the backend holds.
            if (step.startsWith("network:")) {
                backend.offline = step == "network:off"
                val connectivity = screen.activity.getSystemService(android.net.ConnectivityManager::class.java)
                if (!backend.offline) shadowOf(connectivity).networkCallbacks.forEach { it.onAvailable(org.robolectric.shadows.ShadowNetwork.newInstance(1)) }
                screen.settle(1_000)
                println("=== $step ===\n" + screen.text())
                for (user in System.getProperty("users", "").split(",").filter { it.isNotBlank() }.map { it.substringBefore(":") })
                    println("--- location pings at the backend for $user: " + backend.locationPings(user).map { "${it["lat"]},${it["lon"]}" })
                continue
            }
            // camera:SCENE, gallery:NAME, permission:allow|deny: the phone's own screens that the app opened.
            if (step.startsWith("camera:") || step.startsWith("gallery:") || step.startsWith("permission:")) {
                deviceStep(screen, step)
                println("=== $step ===\n" + screen.text())
                // The org's location reporter, once the app started it (its policy on).
                tt.push.app.mdm.LocationReporter.sharedPolicy.takeIf { it.enabled }?.let { println("--- location reporter for ${tt.push.app.mdm.LocationReporter.organisationName}: a fix every ${it.intervalSeconds} s") }
                // The reporter the app started runs (its fixes come from gps: steps).
                generateSequence { shadowOf(screen.activity.application).nextStartedService }
                    .firstOrNull { it.component?.className == tt.push.app.mdm.LocationReporter::class.java.name }
                    ?.let { org.robolectric.Robolectric.buildService(tt.push.app.mdm.LocationReporter::class.java, it).create().startCommand(0, 1) }
                continue
            }
            // {email-code:ADDRESS} and {activation-code:USER} stand for the codes the stand-in sent.
            screen.step(Regex("\\{(email|activation)-code:([^}]*)\\}").replace(step) {
                val (kind, whom) = it.destructured
                (if (kind == "email") backend.lastEmailCode(whom) else backend.activationCodeFor(whom)).orEmpty()
            }.replace("{receiver:aircraft}", receiver.aircraftUrl()).replace("{receiver:vessels}", receiver.vesselsUrl())
                .replace("{receiver:sbs}", receiver.baseStationUrl())
                .replace(Regex("\\{bridge-token:([a-z]+)(?::([^}]+))?\\}")) { backend.addBridgeToken(it.groupValues[1], orgId, pollMs = 5_000L,
                    channelId = it.groupValues[2].ifEmpty { null }?.let(backend::channelId), wrappedKey = channelKeys[it.groupValues[2]]) })
            org.robolectric.Shadows.shadowOf(screen.activity.application).peekNextStartedService()
                ?.takeIf { it.component?.className == tt.push.app.bridge.ReceiverBridgeService::class.java.name }?.let {
                    org.robolectric.Shadows.shadowOf(screen.activity.application).nextStartedService
                    org.robolectric.Robolectric.buildService(tt.push.app.bridge.ReceiverBridgeService::class.java, it).create().startCommand(0, 1)
                    screen.settle(300)
                }
            println("=== $step ===\n" + screen.text())
            // After a broadcast, the services the app started on it.
            if (step.startsWith("broadcast:")) println("--- services started: " + generateSequence { shadowOf(screen.activity.application).nextStartedService }.map { it.component?.shortClassName }.toList())
            // A toast the app showed since the last step.
            org.robolectric.shadows.ShadowToast.getLatestToast()?.takeIf { it !== lastToast }?.let { lastToast = it; println("--- toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast()) }
            phoneVoiceLine()?.let(::println)
            screen.pills().forEach { println("--- floating PTT: " + pillText(it)) }
            mapLine(screen.activity.window.decorView)?.let(::println)
            navigation?.let { println("--- navigation screen:\n" + it.text()) }
            if (AttachedHandset.handset != null) println(AttachedHandset.state())
            // The ride page the booker shared last, as the stand-in keeps it (its permissions and the customer's contact).
            backend.guestLinks().lastOrNull()?.let { println("--- guest link ${backend.guestLinks().size}: ${it["link"]} contact ${it["customerContact"]}") }
            // An activity the app started (the navigation screen) opens over it.
            shadowOf(screen.activity).nextStartedActivity?.also { if (it.action == android.content.Intent.ACTION_VIEW) println("--- browser opened ${it.dataString}")
                if (it.action == android.content.Intent.ACTION_CHOOSER) println("--- shared to another app: " + it.getParcelableExtra(android.content.Intent.EXTRA_INTENT, android.content.Intent::class.java)?.getStringExtra(android.content.Intent.EXTRA_TEXT)) }?.takeIf { it.component?.className == OpenNavigationActivity::class.java.name }?.let {
                navigation = NavigationScreen(it).also { nav -> nav.settle(1500) }
                println("=== navigation opened (destLat ${it.getDoubleExtra("destLat", 0.0)}, destLon ${it.getDoubleExtra("destLon", 0.0)}) ===\n" + navigation!!.text())
            }
        }
        radios.values.forEach { it.group.close() }
        routing.shutdown()
        tiles.shutdown()
        geocoding.shutdown()
        members.values.forEach { it.close() }
        receiver.shutdown()
        backend.shutdown()
    }
}

/** This phone's talk state, status line and the streams it plays, once the voice engine runs (no screen shows them yet). */
fun phoneVoiceLine(): String? = app.dispatch2.AppHub.pttActiveState.value?.let { talk ->
    "--- this phone: talk $talk, status '${app.dispatch2.AppHub.status.value.orEmpty()}', hearing ${app.dispatch2.AppHub.activeStreamNames.values.toList()}"
}

/** The texts a floating pill shows (its drag grip as ⋮, its target's title and state line). */
fun pillText(view: android.view.View): String = when (view) {
    is android.widget.TextView -> view.text.toString()
    is android.view.ViewGroup -> (0 until view.childCount).map { pillText(view.getChildAt(it)) }.filter { it.isNotBlank() }.joinToString(" · ")
    // The drag grip's three dots.
    else -> if (view.javaClass.simpleName == "GripDotsView") "⋮" else ""
}

/** What a member on another device does: connect:CHANNEL, talk:CHANNEL, talk:@USER, stop, broadcast:CHANNEL, emergency:CHANNEL, call:USER, answer, decline, hangup, camera or video. */
fun memberStep(backend: BackendStandIn, member: BackendStandIn.Member, action: String) {
    val (verb, arg) = (action.split(":", limit = 2) + "").take(2)
    when (verb) {
        "connect" -> member.connect(backend.channelId(arg) ?: error("no channel $arg"))
        "talk" -> if (arg.startsWith("@")) member.talk(peerId = backend.userId(arg.removePrefix("@")))
            else member.talk(channelId = backend.channelId(arg) ?: error("no channel $arg"))
        "stop" -> member.stopTalking()
        // broadcast:CHANNEL: the member broadcasts live video to the channel; broadcast: ends it.
        "broadcast" -> member.broadcast(arg.ifEmpty { null }?.let { backend.channelId(it) ?: error("no channel $it") })
        // emergency:CHANNEL: the member raises an emergency alert on the channel (its members get emergency/start).
        "emergency" -> member.emergency(backend.channelId(arg) ?: error("no channel $arg"))
        // inbox: what the member received, each message's kind and its body or media (with the media's size as kept).
        "inbox" -> println("--- ${member.user.username}'s inbox: " + member.events.filter { it["t"]?.toString() == "\"msg/new\"" }.map {
            val m = it["message"] as kotlinx.serialization.json.JsonObject
            val mediaId = (m["mediaId"] as? kotlinx.serialization.json.JsonPrimitive)?.content
            "${m["kind"]} " + (mediaId?.let { id -> "$id (${backend.media(id)?.size} bytes${if (m["envelope"] != null) ", sealed" else ""})" } ?: m["body"])
        })
        "call" -> member.call(backend.userId(arg) ?: error("no user $arg"))
        "answer" -> member.answer()
        "decline" -> member.decline()
        "hangup" -> member.hangUp()
        // camera: the member's camera is on in the call, but no frame follows.
        "camera" -> member.videoState(true)
        // video: the call's video frames the member received and opened, and the peer's last video state.
        "video" -> println("--- ${member.user.username}'s video: ${member.video.size} frames (${member.video.count { it.size > 4 && it[4] == 0x65.toByte() }} key), last " +
            "'${member.video.lastOrNull()?.let { String(it, 5, it.size - 5) }}'; peer's video state " + member.events.lastOrNull { it["t"]?.toString() == "\"call/video-state\"" }
                ?.let { "on ${it["on"]}, ${it["width"]}x${it["height"]}, rotation ${it["rotation"]}" })
        else -> error("unknown member action $action")
    }
}

/** A new channel key sealed to this phone's device key for each of [usernames], as the channel's creator hands it out. */
fun sealedChannelKeys(usernames: List<String>): Map<String, String> {
    val key = app.push.events.CryptoUtil.generateSecret()
    val sealed = app.push.events.CryptoUtil.encodeBase64(
        app.push.events.CryptoUtil.sealBox(key, app.dispatch2.AppHub.maybeVault().keyPair.publicKey))
    return usernames.associateWith { sealed }
}

/** The microphone under Robolectric: a 440 Hz tone, delivered in real time (32 bytes a millisecond). */
fun speakingMicrophone() {
    var sample = 0L
    org.robolectric.shadows.ShadowAudioRecord.setSource(object : org.robolectric.shadows.ShadowAudioRecord.AudioRecordSource {
        override fun readInByteArray(audioData: ByteArray, offsetInBytes: Int, sizeInBytes: Int, isBlocking: Boolean): Int {
            Thread.sleep(sizeInBytes / 32L)
            for (i in 0 until sizeInBytes / 2) {
                val v = if (RadioJack.quiet) 0 else (6000 * Math.sin(2 * Math.PI * 440 * sample++ / 16000.0)).toInt()
                audioData[offsetInBytes + 2 * i] = v.toByte(); audioData[offsetInBytes + 2 * i + 1] = (v shr 8).toByte()
            }
            return sizeInBytes
        }
    })
}

/**
 * A screen of the phone's own that the app opened, answered as a person would: `camera:SCENE` has the
 * camera app take a photo of SCENE (`camera:back` leaves it with none), `gallery:NAME` picks NAME in
 * the gallery or a content picker (a picture for a .jpg name, else an item that no longer opens), `permission:allow|deny` answers the
 * app's permission request.
 */
fun deviceStep(screen: Screen, step: String) {
    val (verb, arg) = step.split(":", limit = 2)
    val activity = screen.activity
    val asked = if (verb == "permission") "android.content.pm.action.REQUEST_PERMISSIONS" else if (verb == "camera") android.provider.MediaStore.ACTION_IMAGE_CAPTURE else android.provider.MediaStore.ACTION_PICK_IMAGES
    // The gallery also answers a content picker (the account's "Choose photo").
    val alsoAsked = if (verb == "gallery") android.content.Intent.ACTION_GET_CONTENT else asked
    var started = shadowOf(activity).nextStartedActivityForResult
    while (started != null && started.intent.action != asked && started.intent.action != alsoAsked) started = shadowOf(activity).nextStartedActivityForResult
    val request = started?.intent ?: error("the app opened no $verb screen")
    val result = android.content.Intent()
    val ok = when (verb) {
        "permission" -> {
            val names = request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES").orEmpty()
            println("--- the app asks for ${names.toList()}")
            if (arg == "allow") shadowOf(activity.application).grantPermissions(*names)
            result.putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", IntArray(names.size) { if (arg == "allow") 0 else -1 })
            true
        }
        "gallery" -> { result.data = galleryItem(activity, arg); true }
        else -> arg != "back" && stubs.camerax.StillCamera.take(activity, request, arg)
    }
    shadowOf(activity).receiveResult(request, if (ok) android.app.Activity.RESULT_OK else android.app.Activity.RESULT_CANCELED, result)
    // A refusal starts nothing to wait for; a short notice it shows (1.8 s) is still up.
    screen.settle(if (step == "permission:deny") 300 else 1500)
}

/** The gallery's item [name]: a 1600×1200 picture of its name for a .jpg name; any other name is an item that no longer opens. */
fun galleryItem(context: android.content.Context, name: String): android.net.Uri {
    val uri = android.net.Uri.parse("content://media/external/images/media/$name")
    if (!name.endsWith(".jpg")) return uri
    val bytes = java.io.ByteArrayOutputStream().also {
        stubs.camerax.StillCamera.still(name.removeSuffix(".jpg"), 1600, 1200).compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, it)
    }.toByteArray()
    shadowOf(context.contentResolver).registerInputStreamSupplier(uri) { java.io.ByteArrayInputStream(bytes) }
    return uri
}
/** What the map on screen shows (no map view draws here): the vector map's style and features, or the street map's markers. */
fun mapLine(root: android.view.View): String? {
    fun <T> find(v: android.view.View, type: Class<T>): T? = if (type.isInstance(v)) type.cast(v)
        else (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it), type) } }
    find(root, org.maplibre.android.maps.MapView::class.java)?.map?.let { map ->
        val style = map.style ?: return "--- map: vector map, no style yet"
        return "--- map: vector map, style ${style.uri}, camera ${map.cameraPosition.target} tilt ${map.cameraPosition.tilt}; " +
            style.sources.filterIsInstance<org.maplibre.android.style.sources.GeoJsonSource>().joinToString("; ") { source ->
                source.id + ": " + source.features.features().orEmpty().map { it.getStringProperty("name") ?: it.getStringProperty("push_label")?.ifEmpty { null } ?: it.geometry()?.type() }
            } + style.sources.filterIsInstance<org.maplibre.android.style.sources.RasterSource>().joinToString("") { "; ${it.id}: ${it.tileSet.tiles.toList()}" } +
            style.layers.filterIsInstance<org.maplibre.android.style.layers.RasterLayer>().joinToString("") { "; layer ${it.id} over ${it.sourceId} ${it.properties}" } +
            style.layers.mapNotNull { layer -> layer.properties["text-color"]?.let { "; ${layer.id} in $it" } }.joinToString("")
    }
    return find(root, org.osmdroid.views.MapView::class.java)?.let { map ->
        "--- map: street map, centre ${"%.3f,%.3f".format(map.mapCenter.latitude, map.mapCenter.longitude)}, markers " + map.overlays.filterIsInstance<org.osmdroid.views.overlay.Marker>().map { "${it.title} (${it.snippet})" } +
            map.overlays.filterIsInstance<app.ui.MeasureOverlay>().filter { it.mode != null }.joinToString("") { ", measuring ${it.mode}: ${it.points.size} points" }
    }
}

/** A tap on the map on screen at [lat], [lon]: the vector map's click listeners, or the street map's overlays at that pixel. */
fun tapMap(root: android.view.View, lat: Double, lon: Double) {
    fun <T> find(v: android.view.View, type: Class<T>): T? = if (type.isInstance(v)) type.cast(v)
        else (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it), type) } }
    find(root, org.maplibre.android.maps.MapView::class.java)?.let { return it.tap(org.maplibre.android.geometry.LatLng(lat, lon)) }
    val map = find(root, org.osmdroid.views.MapView::class.java) ?: error("no map on screen")
    val pixel = map.projection.toPixels(org.osmdroid.util.GeoPoint(lat, lon), null)
    val event = android.view.MotionEvent.obtain(0L, 0L, android.view.MotionEvent.ACTION_UP, pixel.x.toFloat(), pixel.y.toFloat(), 0)
    map.overlayManager.onSingleTapConfirmed(event, map)
}

/** Starts CarMessageActionService as a car's notification action does: a reply with [text] to [convo], or a mark-read when it is empty. */
fun carAction(convo: String, text: String) {
    val verb = if (text.isEmpty()) "read" else "reply"
    val intent = android.content.Intent(if (text.isEmpty()) "tt.push.app.action.CAR_MARK_READ" else "tt.push.app.action.CAR_REPLY",
        android.net.Uri.parse("pushtt://notification/$verb/$convo"))
    if (text.isNotEmpty()) androidx.core.app.RemoteInput.addResultsToIntent(
        arrayOf(androidx.core.app.RemoteInput.Builder("tt.push.app.car.reply").build()), intent,
        android.os.Bundle().apply { putCharSequence("tt.push.app.car.reply", text) })
    org.robolectric.Robolectric.buildService(push.app.core.CarMessageActionService::class.java, intent).create().startCommand(0, 1)
}

/** The settings given as `-DNAME=KEY=VALUE,...` as a JSON object (numbers and true/false as such), or null when none are given. */
fun settingsOf(name: String): kotlinx.serialization.json.JsonObject? =
    System.getProperty(name, "").split(",").filter { it.contains("=") }.takeIf { it.isNotEmpty() }?.let { nested(it) }

/** KEY=VALUE pairs as a JSON object; a dotted key (`location.enabled=true`) is a member of a nested object. */
fun nested(pairs: List<String>): kotlinx.serialization.json.JsonObject =
    kotlinx.serialization.json.JsonObject(pairs.groupBy { it.substringBefore("=").substringBefore(".").trim() }.mapValues { (_, group) ->
        val p = group.first()
        val v = p.substringAfter("=").trim()
        if (p.substringBefore("=").contains(".")) nested(group.map { it.substringAfter(".") })
        else v.toIntOrNull()?.let { kotlinx.serialization.json.JsonPrimitive(it) }
            ?: v.toBooleanStrictOrNull()?.let { kotlinx.serialization.json.JsonPrimitive(it) } ?: kotlinx.serialization.json.JsonPrimitive(v)
    })

/** A receiver Bridge phone of the org (kind adsb or ais) reading [receiver] once and forwarding its answer to the backend, as ReceiverBridgeService does. */
fun forwardAsBridge(backend: BackendStandIn, receiver: stubs.receivers.ReceiverStandIn, kind: String, orgId: String?): String {
    val client = okhttp3.OkHttpClient()
    val (code, body) = client.newCall(okhttp3.Request.Builder().url(if (kind == "adsb") receiver.aircraftUrl() else receiver.vesselsUrl()).build())
        .execute().use { it.code to it.body!!.string() }
    if (code != 200) return "the receiver answered HTTP $code, nothing forwarded"
    val post = okhttp3.Request.Builder().url(backend.baseUrl() + "/api/v1/bridge/traffic")
        .header("Authorization", "Bearer " + backend.addBridgeToken(kind, orgId))
        .post(body.toRequestBody("application/json".toMediaType())).build()
    return client.newCall(post).execute().use { "forwarded, the backend answered ${it.code} ${it.body!!.string()}" }
}
