/*
 * Picks the root screen from AppHub and builds the sign-in form. Signed out, a statusMessage of
 * "adsb" or "ais" shows the receiver bridge screen and anything else shows SignInFlow. Signed in,
 * "radio" shows the phone bridge screen and anything else shows SignedInContent. SignInFlow keeps
 * each form value in its own remembered, untyped MutableState slot and gives those same slot
 * objects to AuthSubmitLambda, so the submit handler sees what the fields wrote. The mode slot
 * decides which fields are drawn.
 */
package screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.foundation.layout.RowScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import app.dispatch2.AppHub
import app.ui.AuthButtonContent
import app.ui.AuthLabelAction
import app.ui.AuthScreen
import app.ui.AuthSubmitLambda
import androidx.compose.material3.darkColorScheme
import app.theme.ThemeLocals

/** The root of the app's screens: the sign-in flow until somebody is signed in, then the signed-in screens. */
@Composable
fun AppContent() {
    // The app's theme colors become a dark Material scheme, and surface takes the background color
    // so the full-screen Surface matches the background.
    val colors = ThemeLocals.colors
    MaterialTheme(
        colorScheme = darkColorScheme(
            primary = colors.primary, onPrimary = colors.onPrimary, background = colors.background,
            surface = colors.background, onSurface = colors.textPrimary, error = colors.danger
        )
    ) {
        Surface(Modifier.fillMaxSize()) {
            if (!AppHub.isLoggedIn()) { if (AppHub.statusMessage == "adsb" || AppHub.statusMessage == "ais") app.ui.ReceiverBridgeScreen() else SignInFlow() }
            // A radio Bridge shows its Bridge screen in place of the signed-in screens.
            else if (AppHub.statusMessage == "radio") app.ui.PhoneBridgeScreen()
            else SignedInContent()
        }
    }
}

/** Sign in, register with an email code, activate a device with a code, or make the phone a bridge. */
@Composable
fun SignInFlow() {
    // Every slot is typed Any? and cast where it is read, so each must keep its type: mode an
    // AuthScreen, verified a Boolean, code a TextFieldValue, signupError a String or null, and the
    // rest Strings.
    val mode = remember { mutableStateOf<Any?>(AuthScreen.SignIn) }
    val gateway = remember { mutableStateOf<Any?>("") }
    val verified = remember { mutableStateOf<Any?>(false) }
    val email = remember { mutableStateOf<Any?>("") }
    val signupError = remember { mutableStateOf<Any?>(null) }
    val username = remember { mutableStateOf<Any?>("") }
    val displayName = remember { mutableStateOf<Any?>("") }
    val password = remember { mutableStateOf<Any?>("") }
    val extraInfo = remember { mutableStateOf<Any?>(null) }
    val emailCode = remember { mutableStateOf<Any?>("") }
    // This slot holds a TextFieldValue rather than a String, so it cannot go through Field, whose
    // cast expects String?.
    val code = remember { mutableStateOf<Any?>(TextFieldValue("")) }
    val link = remember { mutableStateOf<Any?>("") }
    val panelVisible = remember { mutableStateOf<Any?>(false) }
    val panelText = remember { mutableStateOf<Any?>("") }
    // remember has no keys, so the lambda is built once and captures the first slot objects. This
    // works because remember hands back those same objects on every recomposition.
    val submit = remember {
        AuthSubmitLambda(gateway, mode, verified, email, signupError, username, displayName, password, extraInfo, emailCode, code, link)
    }
    Column(
        Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        Text(ThemeLocals.colors.brandName, style = MaterialTheme.typography.headlineMedium)
        // The cast throws if mode ever holds something other than an AuthScreen.
        when (mode.value as AuthScreen) {
            AuthScreen.SignIn -> {
                Field("Username", username)
                Field("Password", password, secret = true)
            }
            AuthScreen.Register -> {
                Field("Email", email)
                // Until verified is true, Register shows only the email field, then the error line
                // if there is one.
                if (verified.value as Boolean) {
                    Field("Email code", emailCode)
                    Field("Username", username)
                    Field("Display name", displayName)
                    Field("Password", password, secret = true)
                }
                (signupError.value as String?)?.let { Text(it, color = MaterialTheme.colorScheme.error) }
            }
            AuthScreen.Activate -> OutlinedTextField(
                value = code.value as TextFieldValue, onValueChange = { code.value = it },
                label = { Text("Activation code") }, singleLine = true, modifier = Modifier.fillMaxWidth()
            )
            AuthScreen.Bridge -> Field("Bridge link", link)
        }
        // The server field is drawn below the mode's fields whatever the mode.
        Field("Server (optional)", gateway)
        AppHub.formError.value?.let { Text(it, color = MaterialTheme.colorScheme.error) }
        // The button's content is built once from the mode and verified slots themselves, not
        // their current values, and cast to the RowScope content type that Button takes.
        @Suppress("UNCHECKED_CAST")
        val label = remember { AuthButtonContent(0, mode, verified) as @Composable RowScope.() -> Unit }
        Button(onClick = submit, modifier = Modifier.fillMaxWidth(), content = label)
        val signIn = mode.value == AuthScreen.SignIn
        // Keyed on signIn, so the action is rebuilt only when the form enters or leaves SignIn.
        // For example, in Register signIn is false, the action gets true, and the label reads
        // "Back to sign in".
        val switchMode = remember(signIn) { AuthLabelAction(!signIn, mode, panelVisible, panelText) }
        TextButton(onClick = { switchMode.invoke() }) {
            Text(if (signIn) "Create an account" else "Back to sign in")
        }
        if (mode.value != AuthScreen.Activate) {
            // A new ActionHandler is built and invoked on every click.
            TextButton(onClick = { app.ui.ActionHandler(0, mode, false)() }) {
                Text("Activate this device with a code")
            }
        }
        if (mode.value != AuthScreen.Bridge) {
            // Besides switching the mode to Bridge, this calls AppHub.setActiveChannel(null).
            TextButton(onClick = { mode.value = AuthScreen.Bridge; AppHub.setActiveChannel(null) }) {
                Text("Use this phone as a Bridge")
            }
        }
        AppHub.status.value?.let { Text(it) }
    }
}

/**
 * A null slot shows as an empty field, and each edit replaces the slot's value with the new
 * String.
 */
@Composable
private fun Field(label: String, state: MutableState<Any?>, secret: Boolean = false) {
    OutlinedTextField(
        value = state.value as String? ?: "", onValueChange = { state.value = it },
        label = { Text(label) }, singleLine = true, modifier = Modifier.fillMaxWidth(),
        visualTransformation = if (secret) PasswordVisualTransformation() else androidx.compose.ui.text.input.VisualTransformation.None
    )
}
