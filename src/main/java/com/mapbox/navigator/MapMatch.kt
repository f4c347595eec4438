package com.mapbox.navigator

/**
 * One candidate position on the route: the edge (route geometry points edgeId and edgeId + 1),
 * how far along it in percent (0 to 100), the edge's bearing in degrees and the candidate's
 * probability in percent. native-lib builds it through its constructor (J D D D).
 */
data class MapMatch(
    val edgeId: Long,
    val percentAlong: Double,
    val bearing: Double,
    val proba: Double,
)
