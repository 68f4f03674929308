// Stand-in for the backend's generated models.
package io.swagger.client.model

class ReviewDTO(val rating: Double)

class ThemeConfigDTO {
    enum class VariantSelectorTypeEnum(val value: String) { BLOCK("BLOCK") }
}
