/*
 * Implements one no-argument click handler shared by two authentication buttons, with the
 * behaviour fixed by the mode number that each secondary constructor passes in. Both constructors
 * fill the same private slots, so each slot holds a different value per mode and invoke casts it
 * back to the type that mode expects. Mode 0 reads the form states and launches a task on AppHub's
 * scope, picked by the selected AuthScreen ordinal, but only after the gateway string passes
 * AppHub.isValidGateway. Mode 1 runs independently of mode 0 and launches SubmitTask on the
 * caller's own scope.
 */
package app.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue
import app.dispatch2.AppHub
import hub.LoginTask
import hub.OpenLinkTask
import hub.RedeemCodeTask
import hub.SubmitTask
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import signup.RegisterTask
import signup.VerifyEmailTask

// Shared click handler: mode 0 submits the sign-in form for the selected auth mode,
// mode 1 marks the form busy, clears the messages and runs the submit task on the given scope.
internal class AuthSubmitLambda private constructor(
    private val mode: Int,
    private val `$scopeOrCode`: Any?,
    private val `$callbackOrLink`: Any?,
    private val `$gatewayOrBusy`: MutableState<Any?>,
    private val `$authModeOrError`: MutableState<Any?>,
    private val `$verifiedOrNotice`: MutableState<Any?>,
    private val `$emailState`: MutableState<Any?>,
    private val `$signupErrorState`: MutableState<Any?>,
    private val `$usernameState`: MutableState<Any?>,
    private val `$displayNameState`: MutableState<Any?>,
    private val `$passwordState`: MutableState<Any?>,
    private val `$extraInfoState`: MutableState<Any?>,
    private val `$extraCodeState`: MutableState<Any?>
) : () -> Unit {

    /**
     * Mode 1 constructor: the scope and callback fill the two untyped slots, and the busy, error
     * and notice states take the three slots that mode 0 uses for gateway, auth mode and the
     * verified flag.
     */
    constructor(
        scope: CoroutineScope,
        busyState: MutableState<Any?>,
        errorState: MutableState<Any?>,
        noticeState: MutableState<Any?>,
        callback: () -> Unit,
        emailState: MutableState<Any?>,
        signupErrorState: MutableState<Any?>,
        usernameState: MutableState<Any?>,
        displayNameState: MutableState<Any?>,
        passwordState: MutableState<Any?>,
        extraInfoState: MutableState<Any?>,
        extraCodeState: MutableState<Any?>
    ) : this(
        1, scope, callback, busyState, errorState, noticeState, emailState, signupErrorState,
        usernameState, displayNameState, passwordState, extraInfoState, extraCodeState
    )

    /**
     * Mode 0 constructor: codeState and linkState fill the untyped slots, and invoke casts them
     * back to MutableState.
     */
    constructor(
        gatewayState: MutableState<Any?>,
        authModeState: MutableState<Any?>,
        verifiedState: MutableState<Any?>,
        emailState: MutableState<Any?>,
        signupErrorState: MutableState<Any?>,
        usernameState: MutableState<Any?>,
        displayNameState: MutableState<Any?>,
        passwordState: MutableState<Any?>,
        extraInfoState: MutableState<Any?>,
        extraCodeState: MutableState<Any?>,
        codeState: MutableState<Any?>,
        linkState: MutableState<Any?>
    ) : this(
        0, codeState, linkState, gatewayState, authModeState, verifiedState, emailState, signupErrorState,
        usernameState, displayNameState, passwordState, extraInfoState, extraCodeState
    )

    operator override fun invoke() {
        when (mode) {
            0 -> {
                val codeState = `$scopeOrCode` as MutableState<Any?>
                val linkState = `$callbackOrLink` as MutableState<Any?>
                // When the gateway check fails, nothing is launched and no state changes, so the
                // click is ignored. The cast throws if the gateway state holds anything other than
                // a String.
                if (AppHub.isValidGateway(`$gatewayOrBusy`.value as String)) {
                    val authMode = `$authModeOrError`.value as AuthScreen
                    // Branches on the AuthScreen ordinal, so reordering that enum's constants
                    // changes which task a screen triggers: 0 logs in, 1 verifies or registers, 2
                    // redeems a code, 3 opens a link, and any other ordinal throws.
                    when (authMode.ordinal) {
                        1 -> {
                            // Sign-up takes two clicks. While the verified flag is false, the
                            // click only launches VerifyEmailTask, with StateCallback holding the
                            // signup error and verified states. Once the flag is true, the next
                            // click launches RegisterTask.
                            val verified = `$verifiedOrNotice`.value as Boolean
                            if (!verified) {
                                // The email is lowercased here and again in the register branch,
                                // so both steps send the same address whatever case was typed.
                                val email = (`$emailState`.value as String).lowercase()
                                val onResult = StateCallback(10, `$signupErrorState`, `$verifiedOrNotice`)
                                AppHub.scope.launch(block = VerifyEmailTask(email, onResult, null, 21))
                            } else {
                                val username = `$usernameState`.value as String
                                val typedName = `$displayNameState`.value as String
                                // A blank display name falls back to the username
                                val displayName = if (typedName.isBlank()) `$usernameState`.value as String else typedName
                                val password = `$passwordState`.value as String
                                val email = (`$emailState`.value as String).lowercase()
                                // Only extraInfo and extraCode are read as nullable, and they are
                                // passed to RegisterTask as they are.
                                val extraInfo = `$extraInfoState`.value as String?
                                val extraCode = `$extraCodeState`.value as String?
                                AppHub.scope.launch(
                                    block = RegisterTask(username, displayName, password, email, extraInfo, extraCode, null, 1)
                                )
                            }
                        }
                        0 -> {
                            val username = `$usernameState`.value as String
                            val password = `$passwordState`.value as String
                            AppHub.scope.launch(block = LoginTask(username, password, null, 0))
                        }
                        2 -> {
                            // The code field holds a TextFieldValue, so only its text is sent;
                            // selection and composition are dropped.
                            val code = (codeState.value as TextFieldValue).text
                            AppHub.scope.launch(block = RedeemCodeTask(0, code, null))
                        }
                        3 -> {
                            // When ScreenKit.parseLink returns null, the click does nothing and no
                            // error is set here.
                            val link = ScreenKit.parseLink(linkState.value as String)
                            if (link != null) {
                                AppHub.scope.launch(block = OpenLinkTask(link, null))
                            }
                        }
                        else -> throw NoWhenBranchMatchedException()
                    }
                }
            }
            else -> {
                // In mode 1 these two slots hold the coroutine scope and the completion callback
                // rather than states.
                val scope = `$scopeOrCode` as CoroutineScope
                val callback = `$callbackOrLink` as () -> Unit
                // The busy flag is set and the error and notice are cleared synchronously before
                // the launch, so they change even before SubmitTask starts running. SubmitTask
                // also receives the busy and error states.
                `$gatewayOrBusy`.value = true
                `$authModeOrError`.value = null
                `$verifiedOrNotice`.value = null
                scope.launch(
                    block = SubmitTask(
                        callback, `$emailState`, `$signupErrorState`, `$usernameState`, `$displayNameState`,
                        `$passwordState`, `$extraInfoState`, `$extraCodeState`, `$gatewayOrBusy`, `$authModeOrError`, null
                    )
                )
            }
        }
    }
}
