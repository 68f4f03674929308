package actions

/** Closes the sort list opened by a SortListEvent. */
typealias SortOverlayClickListener = ui.SortLayoutClickListener
