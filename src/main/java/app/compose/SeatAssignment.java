package app.compose;

/** FolderType's companion object; no file calls a member of it. */
public final class SeatAssignment {
}
