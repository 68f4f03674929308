/*
 * An event object carrying the text of one search query.
 */
package suggestions

class SearchSuggestionEvent(val query: String)
