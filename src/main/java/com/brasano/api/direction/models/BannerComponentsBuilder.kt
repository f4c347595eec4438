package com.brasano.api.direction.models

/**
 * A builder that fills in the properties of a `BannerComponents` model.
 */
class BannerComponentsBuilder {
    private var text: String? = null

    private var type: String? = null

    private var subType: String? = null

    private var abbreviation: String? = null

    private var abbreviationPriority: Int? = null

    private var imageBaseUrl: String? = null

    private var imageUrl: String? = null

    private var directions: List<String>? = null

    private var active: Boolean? = null

    private var activeDirection: String? = null

    /**
     * All fields start as null. text and directions must be set before build(); every other field
     * may stay null.
     */
    constructor() {}

    /**
     * Copies every field from an existing instance so a few can be changed and rebuilt. The
     * directions list is assigned, not copied, so the builder and the source share it.
     */
    internal constructor(source: BannerComponents) {
        text = source.text
        type = source.type
        subType = source.subType
        abbreviation = source.abbreviation
        abbreviationPriority = source.abbreviationPriority
        imageBaseUrl = source.imageBaseUrl
        imageUrl = source.imageUrl
        directions = source.directions
        active = source.active
        activeDirection = source.activeDirection
    }

    /**
     * Unique text as a component of the banner.
     *
     * @param value Unique text as a component of the banner.
     */
    fun text(value: String): BannerComponentsBuilder {
        this.text = value
        return this
    }

    /**
     * Unique type as a component of the banner.
     *
     * @param value Unique type as a component of the banner.
     */
    fun type(value: String?): BannerComponentsBuilder {
        this.type = value
        return this
    }

    /**
     * Unique sub-type as a component of the banner.
     *
     * @param value Unique sub-type as a component of the banner.
     */
    fun subType(value: String?): BannerComponentsBuilder {
        this.subType = value
        return this
    }

    /**
     * Abbreviation for displaying in confined spaces, for example, mile or M.
     *
     * @param value abbreviation for displaying in confined spaces.
     */
    fun abbreviation(value: String?): BannerComponentsBuilder {
        this.abbreviation = value
        return this
    }

    /**
     * A number representing which abbreviation to be used.
     *
     *
     * You can break the abbreviations into two groups: main and secondary.
     * Each group will always have at least one abbreviation in it.
     * To determine which abbreviation and group to use, find the largest number
     * that is at most half of the available space. Fall back on the smallest
     * item when everything is too large. If you have three abbreviations –
     * `Street` (priority: 0), `St` (priority: 1), and St (priority: 2), there will be three
     * scenarios to handle:
     *
     *  *
     * There is plenty of space. Display the `Street` or `St` abbreviation.
     *  *
     * There is enough for 3 or more characters (`St`). Display the `St`
     * abbreviation
     *  *
     * There is enough for less than 3 characters (`St`), display the `St`
     * abbreviation.
     *
     *
     *
     * You can display secondary abbreviations with `icon` priorities and either
     * the directions `type` or `modifier` properties.
     *
     * @param value Number representing which abbreviation to be
     * used.
     */
    fun abbreviationPriority(value: Int?): BannerComponentsBuilder {
        this.abbreviationPriority = value
        return this
    }

    /**
     * The base URL for hosted graphics indicating banner components.
     *
     * @param value Base URL for the hosted graphics.
     */
    fun imageBaseUrl(value: String?): BannerComponentsBuilder {
        this.imageBaseUrl = value
        return this
    }

    /**
     * This value combines with the `imageBaseUrl` to create the URL.
     * For example, to create the URL for the first graphic, you can combine the `imageBaseUrl` with
     * the `imageUrl`.
     *
     * This gets you an encoded `png` image or `svg` that you can then load for
     * displaying a text banner.
     *
     * The `directions` property shows if this image is for the `maneuver` or
     * something like a lane indication.
     *
     * @param value A portion to combine with the `imageBaseUrl` to create the URL
     */
    fun imageUrl(value: String?): BannerComponentsBuilder {
        this.imageUrl = value
        return this
    }

    /**
     * An array with any number of the following strings:
     *
     *  * `maneuver`
     *  * `lane`
     *
     * @param value array
     */
    fun directions(value: List<String>): BannerComponentsBuilder {
        this.directions = value
        return this
    }

    /**
     * If true, this component is for the active maneuver (the next one).
     *
     * @param value boolean, If true, this component is for the active maneuver (the next one).
     */
    fun active(value: Boolean?): BannerComponentsBuilder {
        this.active = value
        return this
    }

    /**
     * A string of the active direction.
     * Used with the `active` property to determine which
     * `directions` indicates the actual direction to continue.
     */
    fun activeDirection(value: String?): BannerComponentsBuilder {
        this.activeDirection = value
        return this
    }

    fun build(): BannerComponents {
        // Runs before the !! below, so a missing text or directions fails with an
        // IllegalStateException naming the field, not a bare NullPointerException.
        checkRequiredFields()
        // Arguments are positional and must match the BannerComponents constructor order. Swapping
        // two String? fields such as type and subType would still compile.
        return BannerComponents(
            text!!,
            type,
            subType,
            abbreviation,
            abbreviationPriority,
            imageBaseUrl,
            imageUrl,
            directions!!,
            active,
            activeDirection
        )
    }

    /**
     * Only text and directions are required. The other eight fields pass through to the model as
     * null when unset.
     */
    private fun checkRequiredFields() {
        checkNotNull(text) { "text must not be null" }
        checkNotNull(directions) { "directions must not be null" }
    }
}
