// Stand-in for the Shopify GraphQL support library's ID: a global id as text.
package com.shopify.graphql.support

class ID(private val id: String) {
    override fun toString() = id

    override fun equals(other: Any?) = other is ID && other.id == id

    override fun hashCode() = id.hashCode()
}
