package app.ui

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.compose.ComposeAction
import app.compose.FolderType
import app.compose.MessageCallback
import app.dispatch2.ApiRequest2
import app.dispatch2.ApiRequestCoroutine
import app.dispatch2.AppHub
import app.dispatch2.ComposeStore
import app.dispatch2.MailFolderCreator
import app.dispatch2.apiActionCoroutine
import app.dispatch2.fetchMailList
import app.dispatch2.remoteCreateJob
import app.dispatch2.setMailFolder
import kotlinx.coroutines.launch
import push.app.core.MailMessage

/**
 * The mailbox: its folders (the fixed [FolderType]s, the user's own folders and labels), the mail list of the one
 * open, a message with its conversation and actions ([MailActionTask]), the compose form, and the folders,
 * labels and filters page. [open] holds what stands over the list, as MailActionTask sets it: a message, or a
 * compose action with the message it answers.
 */
@Composable
fun MailScreen(onBack: () -> Unit) {
    val open = remember { mutableStateOf<Any?>(null) }
    val manage = remember { mutableStateOf(false) }
    LaunchedEffect(Unit) {
        AppHub.loadMailOrganisation()
        ApiRequestCoroutine().loadMailList(AppHub.displayName, AppHub.dispatchRouteState.value)
    }
    val back = { if (open.value != null) open.value = null else if (manage.value) manage.value = false else onBack() }
    BackHandler { back() }
    Column(Modifier.fillMaxSize().padding(8.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            TextButton(onClick = back) { Text("Back") }
            Text(AppHub.mailbox.value?.address ?: "Mail", style = MaterialTheme.typography.titleMedium)
        }
        val shown = open.value
        when {
            shown is Pair<*, *> -> MailCompose(shown.first as ComposeAction, shown.second as MailMessage?) { open.value = null }
            shown is MailMessage -> MailMessageView(shown, open)
            manage.value -> MailManage()
            else -> MailList(open, manage)
        }
    }
}

@Composable
private fun MailList(open: MutableState<Any?>, manage: MutableState<Boolean>) {
    val scope = rememberCoroutineScope()
    val load: (String?, String?) -> Unit = { folderId, labelId -> scope.launch { ApiRequestCoroutine().loadMailList(folderId, labelId) } }
    val view = AppHub.currentViewState.value
    Row(Modifier.horizontalScroll(rememberScrollState())) {
        for (type in FolderType.values()) {
            val on = AppHub.displayName == null && AppHub.dispatchRouteState.value == null && view == type.key
            TextButton(onClick = { AppHub.currentViewState.value = type.key; load(null, null) }) {
                Text(type.title, fontWeight = if (on) FontWeight.Bold else null)
            }
        }
        for (folder in AppHub.mailFolders) TextButton(onClick = { load(folder.id, null) }) {
            Text(folder.name, fontWeight = if (AppHub.displayName == folder.id) FontWeight.Bold else null)
        }
        for (label in AppHub.mailLabels) TextButton(onClick = { load(null, label.id) }) {
            Text("#" + label.name, fontWeight = if (AppHub.dispatchRouteState.value == label.id) FontWeight.Bold else null)
        }
    }
    Row(verticalAlignment = Alignment.CenterVertically) {
        Button(onClick = ResetValueAction(open, 0)::invoke) { Text("Compose") }
        TextButton(onClick = ResetValueAction(manage, 1)::invoke) { Text("Folders, labels and filters") }
    }
    Row(verticalAlignment = Alignment.CenterVertically) {
        OutlinedTextField(AppHub.mailSearch.value, { AppHub.mailSearch.value = it }, Modifier.weight(1f), label = { Text("Search mail") }, singleLine = true)
        TextButton(onClick = { scope.launch { fetchMailList(AppHub.currentViewState.value) } }) { Text("Search") }
    }
    Row(Modifier.clickable {
        // NegatedToggleAction hands the filter its new value.
        NegatedToggleAction({ on: Any? -> AppHub.mailUnreadOnly.value = on as Boolean; Unit }, AppHub.mailUnreadOnly.value, 0).invoke()
        scope.launch { fetchMailList(AppHub.currentViewState.value) }
    }, verticalAlignment = Alignment.CenterVertically) {
        Checkbox(AppHub.mailUnreadOnly.value, null)
        Text("Unread only")
    }
    Text(if (AppHub.mailSyncing.value) "Loading…" else "${AppHub.mailUnread.value} unread in Inbox")
    if (!AppHub.mailSyncing.value && AppHub.conversations.isEmpty()) Text("No mail here")
    // A draft opens in the compose form; any other message opens to read (MailActionTask's default kind).
    val onOpen: (MailMessage) -> Unit = { m -> if (m.folder == "drafts") open.value = Pair(ComposeAction.Draft, m) else MailActionTask(m, open, 7).invoke() }
    LazyColumn(Modifier.fillMaxWidth()) {
        items(AppHub.conversations, key = { it.id }) { m ->
            // A row hands its message to onOpen (MessageCallback).
            Column(Modifier.fillMaxWidth().clickable(onClick = MessageCallback(onOpen, m, 0)::invoke).padding(vertical = 6.dp)) {
                Text((if (m.read) "" else "● ") + (if (m.starred) "★ " else "") + m.displayName, fontWeight = if (m.read) null else FontWeight.Bold)
                Text(m.subject.ifBlank { "(no subject)" })
                if (m.preview.isNotBlank()) Text(m.preview, style = MaterialTheme.typography.bodySmall, maxLines = 1)
            }
            HorizontalDivider()
        }
    }
}

/** One message with the rest of its conversation, read on opening. */
@Suppress("UNCHECKED_CAST")
@Composable
private fun MailMessageView(message: MailMessage, open: MutableState<Any?>) {
    val scope = rememberCoroutineScope()
    val thread = remember(message.id) { mutableStateOf(listOf(message)) }
    LaunchedEffect(message.id) {
        (ApiRequest2(5, message.threadKey).run() as List<MailMessage>).takeIf { it.isNotEmpty() }?.let { thread.value = it }
        if (!message.read && (apiActionCoroutine(8, message.threadKey) as Result<*>).isSuccess) {
            ApiRequestCoroutine().loadMailList(AppHub.displayName, AppHub.dispatchRouteState.value)
        }
    }
    Row(Modifier.horizontalScroll(rememberScrollState())) {
        TextButton(onClick = { MailActionTask(message, open, 0).invoke() }) { Text(if (message.starred) "Unstar" else "Star") }
        TextButton(onClick = { MailActionTask(message, open, 4).invoke() }) { Text("Reply") }
        TextButton(onClick = { MailActionTask(message, open, 5).invoke() }) { Text("Reply all") }
        TextButton(onClick = { MailActionTask(message, open, 6).invoke() }) { Text("Forward") }
        TextButton(onClick = { MailActionTask(message, open, 1).invoke() }) { Text("Archive") }
        TextButton(onClick = { MailActionTask(message, open, 2).invoke() }) { Text("Spam") }
        TextButton(onClick = { MailActionTask(message, open, 3).invoke() }) { Text("Trash") }
    }
    Row(Modifier.horizontalScroll(rememberScrollState())) {
        for (folder in AppHub.mailFolders) if (folder.id != message.folderId) TextButton(onClick = {
            scope.launch { setMailFolder(message.id, folder.id); open.value = null }
        }) { Text("Move to " + folder.name) }
        if (message.folderId != null) TextButton(onClick = { scope.launch { setMailFolder(message.id, null); open.value = null } }) { Text("Move to Inbox") }
    }
    Column(Modifier.verticalScroll(rememberScrollState())) {
        Text(message.subject.ifBlank { "(no subject)" }, style = MaterialTheme.typography.titleMedium)
        val labels = AppHub.mailLabels.filter { it.id in message.labelIds }.joinToString { "#" + it.name }
        if (labels.isNotEmpty()) Text(labels)
        for (m in thread.value) {
            HorizontalDivider()
            Text("From: " + (m.fromName?.let { "$it <${m.fromAddress}>" } ?: m.fromAddress), fontWeight = FontWeight.Bold)
            Text("To: " + m.to.joinToString(", ") + if (m.cc.isEmpty()) "" else "; Cc: " + m.cc.joinToString(", "))
            Text(m.bodyText ?: m.preview)
        }
    }
}

/** The compose form: a new mail, a reply (to the sender or to all), a forward, or a draft written earlier. */
@Composable
private fun MailCompose(action: ComposeAction, of: MailMessage?, onDone: () -> Unit) {
    val scope = rememberCoroutineScope()
    val me = AppHub.mailbox.value?.address
    val to = remember { mutableStateOf(when (action) {
        ComposeAction.Reply -> of!!.displayAddress
        ComposeAction.ReplyAll -> (listOf(of!!.displayAddress) + of.to + of.cc).distinct().filter { it != me }.joinToString(", ")
        ComposeAction.Draft -> of!!.to.joinToString(", ")
        else -> ""
    }) }
    val cc = remember { mutableStateOf(if (action == ComposeAction.Draft) of!!.cc.joinToString(", ") else "") }
    val subject = remember { mutableStateOf(when (action) {
        ComposeAction.Reply, ComposeAction.ReplyAll -> of!!.subject.let { if (it.startsWith("Re: ")) it else "Re: $it" }
        ComposeAction.Forward -> "Fwd: " + of!!.subject
        ComposeAction.Draft -> of!!.subject
        else -> ""
    }) }
    val body = remember { mutableStateOf(when (action) {
        ComposeAction.Reply, ComposeAction.ReplyAll -> "\n\n" + of!!.displayName + " wrote:\n" + (of.bodyText ?: of.preview).lines().joinToString("\n") { "> $it" }
        ComposeAction.Forward -> "\n\n---------- Forwarded message ----------\nFrom: " + of!!.fromAddress + "\nSubject: " + of.subject + "\n\n" + (of.bodyText ?: of.preview)
        ComposeAction.Draft -> of!!.bodyText ?: of.preview
        else -> ""
    }) }
    val draftId = remember { mutableStateOf(if (action == ComposeAction.Draft) of!!.id else null) }
    val sending = remember { mutableStateOf(false) }
    val note = remember { mutableStateOf<String?>(null) }
    Column(Modifier.verticalScroll(rememberScrollState())) {
        OutlinedTextField(to.value, { to.value = it }, Modifier.fillMaxWidth(), label = { Text("To") })
        OutlinedTextField(cc.value, { cc.value = it }, Modifier.fillMaxWidth(), label = { Text("Cc") })
        OutlinedTextField(subject.value, { subject.value = it }, Modifier.fillMaxWidth(), label = { Text("Subject") })
        OutlinedTextField(body.value, { body.value = it }, Modifier.fillMaxWidth(), label = { Text("Message") }, minLines = 4)
        Row {
            Button(enabled = !sending.value, onClick = {
                sending.value = true
                scope.launch {
                    val failure = ComposeStore.sendMail(to.value, cc.value, "", subject.value, body.value, draftId.value,
                        ComposeStore.attachments.value.map { it.id })
                    sending.value = false
                    if (failure == null) {
                        ComposeStore.onDraftFinished()
                        ComposeStore.onMailSent()
                        onDone()
                    } else {
                        note.value = "Not sent: $failure"
                    }
                }
            }) { Text("Send") }
            TextButton(enabled = !sending.value, onClick = {
                scope.launch {
                    val id = ComposeStore.saveDraft(draftId.value, to.value, cc.value, subject.value, body.value)
                    if (id != null) draftId.value = id
                    note.value = if (id != null) "Draft saved" else "Could not save the draft"
                    AppHub.launchRouteSync()
                }
            }) { Text("Save draft") }
            TextButton(onClick = onDone) { Text("Discard") }
        }
        note.value?.let { Text(it) }
    }
}

/** The user's folders and labels (made here) and the filters that sort incoming mail into them. */
@Composable
private fun MailManage() {
    val scope = rememberCoroutineScope()
    val name = remember { mutableStateOf("") }
    val contains = remember { mutableStateOf("") }
    val note = remember { mutableStateOf<String?>(null) }
    val filed: (String?) -> Unit = { error ->
        note.value = error ?: "Saved"
        scope.launch { AppHub.loadMailOrganisation() }
    }
    Column(Modifier.verticalScroll(rememberScrollState())) {
        Text("Folders: " + AppHub.mailFolders.joinToString { it.name }.ifEmpty { "none" })
        Text("Labels: " + AppHub.mailLabels.joinToString { "#" + it.name }.ifEmpty { "none" })
        OutlinedTextField(name.value, { name.value = it }, Modifier.fillMaxWidth(), label = { Text("Folder or label name") }, singleLine = true)
        Row {
            TextButton(onClick = { scope.launch { filed(MailFolderCreator(0, name.value).invoke()) } }) { Text("New folder") }
            TextButton(onClick = { scope.launch { filed(MailFolderCreator(1, name.value).invoke()) } }) { Text("New label") }
        }
        HorizontalDivider()
        Text("Filters", style = MaterialTheme.typography.titleMedium)
        for (f in AppHub.mailFilters) Row(verticalAlignment = Alignment.CenterVertically) {
            val target = AppHub.mailLabels.firstOrNull { it.id == f.targetId }?.let { "#" + it.name }
                ?: AppHub.mailFolders.firstOrNull { it.id == f.targetId }?.name
            Text("${f.field} contains \"${f.contains}\": ${f.action}" + (target?.let { " $it" } ?: ""), Modifier.weight(1f))
            TextButton(onClick = { scope.launch { filed((apiActionCoroutine(4, f.id) as Result<*>).exceptionOrNull()?.message) } }) { Text("Delete filter") }
        }
        OutlinedTextField(contains.value, { contains.value = it }, Modifier.fillMaxWidth(), label = { Text("Sender contains") }, singleLine = true)
        Row(Modifier.horizontalScroll(rememberScrollState())) {
            for (label in AppHub.mailLabels) TextButton(onClick = {
                scope.launch { filed(remoteCreateJob(1, label.id, "label", contains.value, "from")) }
            }) { Text("Label #" + label.name) }
            for (folder in AppHub.mailFolders) TextButton(onClick = {
                scope.launch { filed(remoteCreateJob(1, folder.id, "folder", contains.value, "from")) }
            }) { Text("File in " + folder.name) }
            TextButton(onClick = { scope.launch { filed(remoteCreateJob(1, null, "star", contains.value, "from")) } }) { Text("Star it") }
        }
        note.value?.let { Text(it) }
    }
}
