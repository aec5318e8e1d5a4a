package unnamed;

// DialogHandler is the modal dialog (state 7) under another name; its members live in ConfirmDialog.
public final class DialogHandler extends ConfirmDialog {}
