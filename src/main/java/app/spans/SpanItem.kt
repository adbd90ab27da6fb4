package app.spans

/** One piece of a styled text: [text] appended with [span] (a StyleSpan, RelativeSizeSpan, ...). */
class SpanItem(val span: Any, val text: String)
