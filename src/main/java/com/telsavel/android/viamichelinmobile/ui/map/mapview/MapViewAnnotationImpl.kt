/*
 * Keeps every marker as a GeoJSON feature in one shared FeatureCollection that feeds a single
 * source, while five symbol layers each draw only the features whose "marker-type" equals their
 * own layer id. Once the style loads, configureLayer creates that source and its layers. Each add
 * call then waits on the style-loaded stream, registers missing marker bitmaps in the style,
 * converts markers to features on a background thread and swaps them into the collection on the
 * main thread. A new batch replaces every existing feature with the same marker-type, so each
 * layer holds one batch at a time. Selection rewrites the "selected" property that the layer
 * expressions read to choose icon and size.
 */
package com.telsavel.android.viamichelinmobile.ui.map.mapview

import com.telsavel.android.viamichelinmobile.ui.map.marker.GasStationPoiMarker
import com.telsavel.android.viamichelinmobile.ui.map.marker.HotelPoiMarker
import com.telsavel.android.viamichelinmobile.ui.map.marker.ParkingPoiMarker
import com.telsavel.android.viamichelinmobile.ui.map.marker.PartnerPoiMarker
import com.telsavel.android.viamichelinmobile.ui.map.marker.RestaurantPoiMarker
import com.telsavel.android.viamichelinmobile.ui.map.marker.SightPoiMarker
import com.telsavel.android.viamichelinmobile.ui.map.marker.TrafficPoiMarker
import com.telsavel.android.viamichelinmobile.ui.map.marker.common.PoiMarkerNG
import android.graphics.Bitmap
import android.graphics.Color
import androidx.annotation.VisibleForTesting
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.graphics.drawable.toBitmap
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.mapbox.geojson.Feature
import com.mapbox.geojson.FeatureCollection
import com.mapbox.geojson.Point
import com.mapbox.mapboxsdk.maps.MapView
import com.mapbox.mapboxsdk.maps.Style
import com.mapbox.mapboxsdk.style.expressions.Expression
import com.mapbox.mapboxsdk.style.layers.PropertyFactory
import com.mapbox.mapboxsdk.style.layers.SymbolLayer
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource
import com.squareup.picasso.Picasso
import com.telsavel.android.common.logErrorAndReportToCrashlytics
import com.telsavel.android.viamichelinmobile.R
import com.telsavel.android.viamichelinmobile.global.writeTextOnDrawable
import com.telsavel.android.viamichelinmobile.model.ItiStepPoi
import com.telsavel.android.viamichelinmobile.model.LatLngMtp
import com.telsavel.android.viamichelinmobile.model.PoiNG
import com.telsavel.android.viamichelinmobile.model.TrafficPoiNG
import com.telsavel.android.viamichelinmobile.ui.map.MarkerTransformer
import com.telsavel.android.viamichelinmobile.ui.map.marker.ItiStepMarker
import com.telsavel.android.viamichelinmobile.ui.map.marker.common.MapAnnotationMarkerNG
import com.telsavel.android.viamichelinmobile.ui.map.marker.common.MarkerImage
import com.telsavel.android.viamichelinmobile.ui.map.marker.createMarker
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.core.ObservableTransformer
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * Layer ids that the markers' layer values must match. configureLayer and the filters repeat these
 * strings as literals, so changing a value here alone does not rename a layer.
 */
const val TRAFFIC_POI_LAYER = "traffic-poi-layer"

const val DEPARTURE_AND_ARRIVAL_LAYER = "departure-and-arrival-layer"

const val POI_LAYER = "poi-layer"

const val SEARCH_LAYER = "search-layer"

const val STEP_LAYER = "step-layer"

// Source
const val MARKER_SOURCE = "marker-source"

// Marker properties
const val FEATURE_PROPERTY_ID = "id"
/**
 * Feature property keys: convertMarkerToFeature writes them and the expressions in configureLayer
 * read them back by the same literal strings.
 */
const val FEATURE_PROPERTY_SELECTED = "selected"
const val FEATURE_PROPERTY_MARKER_ICON = "marker_icon"
const val FEATURE_PROPERTY_MARKER_ICON_SELECTED = "marker_icon_selected"
const val FEATURE_PROPERTY_MARKER_LOCATION = "marker_location"
const val FEATURE_PROPERTY_MARKER_TYPE = "marker-type"
const val FEATURE_PROPERTY_IS_PARTNER = "is_partner"
const val FEATURE_PROPERTY_STEP_LABEL = "step_label"

// POI type
const val FEATURE_PROPERTY_POI_TYPE = "poi_type"

/**
 * poi_type values; selectAnnotation treats "search" specially and leaves those features' selection
 * untouched.
 */
const val POI_TYPE_STEP = "step"
const val POI_TYPE_RESTAU = "restaurant"
const val POI_TYPE_HOTEL = "hotel"
const val POI_TYPE_SIGHT = "sight"
const val POI_TYPE_PARKING = "parking"
const val POI_TYPE_GAS_STATION = "gas-station"
const val POI_TYPE_TRAFFIC = "traffic"
const val POI_TYPE_SEARCH = "search"

// POI size ratios
const val POI_SIZE_RATIO = 0.75f
/**
 * Icon scale factors: in the poi layer a selected partner draws at 1.25, a partner or selected POI
 * at 1 and any other POI at 0.75; every search marker draws at 1.75.
 */
const val SELECTED_PARTNER_SIZE_RATIO = 1.25f
const val SEARCH_POI_SIZE_RATIO = 1.75f

/**
 * Picks the id stored under "id": hotel, restaurant, sight, gas station and parking markers give
 * poiId, partner and traffic markers give annotationId, and any other PoiMarkerNG subtype gives
 * null.
 */
private val PoiMarkerNG.annotationId: String?
    get() =
        when (this) {
            is HotelPoiMarker -> poiId
            is RestaurantPoiMarker -> poiId
            is SightPoiMarker -> poiId
            is GasStationPoiMarker -> poiId
            is ParkingPoiMarker -> poiId
            is PartnerPoiMarker -> annotationId
            is TrafficPoiMarker -> annotationId
            else -> null
        }

/**
 * Relies on onStyleLoaded, subscriptions, mapView and mapViewToMapboxMap, which this class does
 * not declare.
 */
class MapViewAnnotationImpl(mapView: MapView) : BaseMapViewImpl(mapView), MapViewAnnotationInt {
   private val TAG = MapViewAnnotationImpl::class.java.simpleName
   /**
    * The only record of which features the map shows: add and remove paths replace it with a new
    * collection, while selectAnnotation edits its features in place.
    */
   private var featureCollection: FeatureCollection = FeatureCollection.fromFeatures(emptyList())
   /**
    * Assigned only inside configureLayer; setGeoJson on it is only valid once that has run.
    */
   private lateinit var markerSource: GeoJsonSource
   private lateinit var poiLayer: SymbolLayer
   private lateinit var trafficLayer: SymbolLayer
   private lateinit var searchLayer: SymbolLayer
   private lateinit var stepLayer: SymbolLayer
   private lateinit var departureAndArrivalLayer: SymbolLayer

   /**
    * One handle per add or show path, so a repeated call can drop its own previous subscription
    * without touching the other paths.
    */
   private var addAnnotationSubscription: Disposable? = null
   private var addTrafficAnnotationSubscription: Disposable? = null
   private var addSearchAnnotationSubscription: Disposable? = null
   private var addStepAnnotationSubscription: Disposable? = null
   private var showTrafficAnnotationSubscription: Disposable? = null
   private var showStepAnnotationsSubscription: Disposable? = null
   
   /**
    * Because configureLayer sits inside a map operator, it runs again for every subscriber and
    * every emission; the existing-source check in configureLayer makes those repeats do nothing.
    */
   private var mapboxMapReadyObs: Observable<OnStyleLoaded>

   init {
      mapboxMapReadyObs = this.onStyleLoaded
         .subscribeOn(AndroidSchedulers.mainThread())
         .map {
            configureLayer(it.style)
            it
         }
      // Subscribed once here so the source and layers are created even if no marker is ever added.
      subscriptions.add(mapboxMapReadyObs
         .subscribe()
      )
   }

   /**
    * Removes the previous POI subscription from subscriptions before registering the new one, so
    * only the latest POI batch is tracked there.
    */
   private fun addMarkerAnnotations(markerList: List<MapAnnotationMarkerNG>, poiSelected: PoiNG?, isSearchSelected: Boolean) {
      addAnnotationSubscription?.let { subscriptions.remove(it) }
      addAnnotationSubscription = addFeatureToMapSub(markerList, poiSelected, isSearchSelected)
         .let {
            subscriptions.add(it)
            it
         }
   }

   /**
    * Same handling as the POI path, but step markers never carry a selected POI or a search
    * selection.
    */
   private fun addStepMarkerAnnotations(markerList: List<MapAnnotationMarkerNG>) {
      addStepAnnotationSubscription?.let { subscriptions.remove(it) }
      addStepAnnotationSubscription = addFeatureToMapSub(markerList, null, false)
         .let {
            subscriptions.add(it)
            it
         }
   }

   /**
    * Traffic batches use their own handle, so a POI call and a traffic call never remove each
    * other's subscription.
    */
   private fun addTrafficMarkerAnnotations(markerList: List<MapAnnotationMarkerNG>, poiSelected: PoiNG?, isSearchSelected: Boolean) {
      addTrafficAnnotationSubscription?.let { subscriptions.remove(it) }
      addTrafficAnnotationSubscription = addFeatureToMapSub(markerList, poiSelected, isSearchSelected)
         .let {
            subscriptions.add(it)
            it
         }
   }

   /**
    * Wraps the single search marker in a list so it goes through the same pipeline as the other
    * batches.
    */
   private fun addSearchMarkerAnnotations(marker: MapAnnotationMarkerNG, isSearchSelected: Boolean) {
      addSearchAnnotationSubscription?.let { subscriptions.remove(it) }
      addSearchAnnotationSubscription = addFeatureToMapSub(arrayListOf(marker), null, isSearchSelected)
         .let {
            subscriptions.add(it)
            it
         }
   }

   /**
    * For each emission of the style-ready stream, icons are registered first, then each marker
    * becomes a Feature on the computation scheduler. The features are collected into one list and
    * applied on the main thread. An empty batch yields an empty list, and addFeatureToMap then
    * removes nothing and adds nothing. Errors are only logged.
    */
   private  fun addFeatureToMapSub(markerList: List<MapAnnotationMarkerNG>, poiSelected: PoiNG?, isSearchSelected: Boolean): Disposable =
      mapboxMapReadyObs.flatMap { onStyleLoaded ->
         Observable.just(markerList)
            .compose(loadIconsInStyleIfNecessary(onStyleLoaded.style))
            .observeOn(Schedulers.computation())
            .flatMap { list -> Observable.fromIterable(list) }
            .map { marker -> convertMarkerToFeature(marker, poiSelected, isSearchSelected) }
            .toList().toObservable()
            .observeOn(AndroidSchedulers.mainThread())
            .map { featureToAdd -> addFeatureToMap(featureToAdd, onStyleLoaded) }
      }.subscribeOn(Schedulers.io())
         .observeOn(AndroidSchedulers.mainThread())
         .subscribe({

         }, { error ->
            logErrorAndReportToCrashlytics(TAG, "Error adding feature to map", error)
         }, {

         })

   /**
    * Expands each marker into its default and selected images and keeps one per name. It drops
    * images the style already has, checking on the main thread, and decodes the rest on the io
    * scheduler. Back on the main thread it adds them to the style. The final toList waits for
    * every image before flatMap re-emits the original marker list. Example: two hotel markers
    * sharing images "a" and "a_sel" give four images, two after distinct, so two bitmaps load.
    */
   @VisibleForTesting
   internal fun loadIconsInStyleIfNecessary(style: Style): ObservableTransformer<List<MapAnnotationMarkerNG>, List<MapAnnotationMarkerNG>> {
      return ObservableTransformer { poiMarkerObs ->
         poiMarkerObs
            .subscribeOn(Schedulers.computation())
            .flatMap { list -> Observable.fromIterable(list) }
            .flatMap { marker -> Observable.just(marker.defaultMarkerImage, marker.selectedMarkerImage) }
            .distinct { it.name() }
            .observeOn(AndroidSchedulers.mainThread())
            .filter { markerImage -> !iconAlreadyLoadInStyle(style, markerImage) }
            .observeOn(Schedulers.io())
            .map { markerImage -> MarkerBitmap(markerImage) }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { markerBitmap ->
               if (style.isFullyLoaded) {
                  // Registers the image under the same name that convertMarkerToFeature writes
                  // into marker_icon, so the layers' iconImage lookups find it. If the style is
                  // not fully loaded, the image is skipped.
                  style.addImage(markerBitmap.marker.name(), markerBitmap.bitmap, false)
               }
            }
            .map { it.bitmap }
            .toList()
            .toObservable()
            .flatMap { poiMarkerObs }
      }
   }

   /**
    * Routes on the first element alone, so a batch is expected to be all traffic markers or all
    * non-traffic ones. An empty list returns early and leaves existing markers on the map;
    * removeAnnotation is what clears a layer.
    */
   override fun addPoiAnnotations(markerList: List<PoiMarkerNG>, poiSelected: PoiNG?, isSearchSelected: Boolean) {
      if (markerList.isEmpty()) return
      else if (markerList[0] is TrafficPoiMarker) {
         addTrafficMarkerAnnotations(markerList, poiSelected, isSearchSelected)
      } else {
         addMarkerAnnotations(markerList, poiSelected, isSearchSelected)
      }
   }

   override fun addSearchMarkerAnnotation(marker: MapAnnotationMarkerNG, isSearchSelected: Boolean) = addSearchMarkerAnnotations(marker, isSearchSelected)

   override fun addStepMarkerAnnotation(markerList: List<MapAnnotationMarkerNG>) = addStepMarkerAnnotations(markerList)

   /**
    * The bitmap is decoded as soon as the object is built, which happens in the io step of
    * loadIconsInStyleIfNecessary.
    */
   private inner class MarkerBitmap(val marker: MarkerImage) {
      val bitmap = loadBitmapIcon(marker)
   }

   /**
    * Example: with 3 poi-layer and 2 traffic features present, a batch of 4 poi-layer features
    * removes the 3 old ones and keeps the 2 traffic ones. That leaves 6 features, with the new
    * ones first. The passed style object is returned unchanged so the stream can continue.
    */
   @VisibleForTesting
   internal fun addFeatureToMap(featureToAdd: List<Feature>, onStyleLoaded: OnStyleLoaded): OnStyleLoaded {
      //On enleve les features déjà present sur la couche
      val markerTypes = featureToAdd.map { feature -> feature.getStringProperty("marker-type") }.toSet()
      // Null when the collection has no feature list; the next step then subtracts nothing.
      val filteredList = featureCollection.features()?.filter {
         // Replaces the features whose marker-type matches any of the new features.
         it.properties()?.get("marker-type")?.asString in markerTypes
      }
      // Features whose marker-type is not in the new batch survive; an absent list becomes empty.
      val featureList = featureCollection.features()?.let {
         it.minus(filteredList ?: listOf())
      } ?: listOf()

      //On ajoute les nouvelles features
      featureCollection = FeatureCollection.fromFeatures(featureToAdd.plus(featureList.toMutableList()))
      markerSource.setGeoJson(featureCollection)
      return onStyleLoaded
   }

   /**
    * Creates the shared source and the five layers in a fixed order. Layers added later draw above
    * earlier ones, so step and departure markers cover POIs.
    */
   private fun configureLayer(style: Style) {
      // If reading the source throws IllegalStateException, the error is reported and neither the
      // source nor the layers are created.
      val markerUsed = try {
         style.getSource("marker-source")
      } catch (e: IllegalStateException) {
         logErrorAndReportToCrashlytics(TAG, "Configure Layer failed", e)
         return
      }

      // A source already registered under this id means the layers exist; adding it again would
      // fail because Mapbox rejects duplicate source ids.
      if (markerUsed != null) return

      markerSource = GeoJsonSource("marker-source", FeatureCollection.fromFeatures(arrayOf<Feature>()))
      style.addSource(markerSource)

      // Expressions over feature properties, evaluated per feature by the layers below.
      val isSelectedExpression: Expression = Expression.get("selected")
      val isPartnerExpression: Expression = Expression.get("is_partner")
      val stepLabelExpression: Expression = Expression.get("step_label")

      // Text offsets are in ems; a negative y lifts the label, so departure and arrival labels sit
      // higher than step labels.
      val departureAndArrivalLabelOffset: Array<Float> = arrayOf(0f, -0.6f)
      val defaultLabelOffset: Array<Float> = arrayOf(0f, -0.4f)

      //--
      poiLayer = SymbolLayer("poi-layer", "marker-source")
         .withProperties(
            PropertyFactory.iconImage(Expression.switchCase(isSelectedExpression, Expression.get("marker_icon_selected"), Expression.get("marker_icon"))),
            PropertyFactory.iconSize(
               Expression.switchCase(
                  Expression.all(isPartnerExpression, isSelectedExpression), Expression.literal(SELECTED_PARTNER_SIZE_RATIO),
                  isPartnerExpression, Expression.literal(1),
                  isSelectedExpression, Expression.literal(1),
                  Expression.literal(POI_SIZE_RATIO)
               )
            ),
            PropertyFactory.iconAnchor("bottom"),
            PropertyFactory.iconAllowOverlap(true),
            PropertyFactory.iconIgnorePlacement(false),
            PropertyFactory.symbolZOrder("viewport-y")
         )
         .withFilter(Expression.eq(Expression.get("marker-type"), "poi-layer"))
      // The icon switches to marker_icon_selected when "selected" is true. The size takes the
      // first case that matches, in the order shown. viewport-y ordering draws markers lower on
      // screen above higher ones.
      style.addLayer(poiLayer)

      //--
      trafficLayer = SymbolLayer("traffic-poi-layer", "marker-source")
         .withProperties(
            PropertyFactory.iconImage(Expression.get("marker_icon")),
            PropertyFactory.textAllowOverlap(true),
            PropertyFactory.iconAllowOverlap(true),
            PropertyFactory.iconAnchor("bottom")
         )
         .withFilter(Expression.eq(Expression.get("marker-type"), "traffic-poi-layer"))
      // Traffic markers always use the default icon at full size; selection has no effect on this
      // layer.
      style.addLayer(trafficLayer)

      //--
      searchLayer = SymbolLayer("search-layer", "marker-source")
            .withProperties(
               PropertyFactory.iconImage(Expression.switchCase(isSelectedExpression, Expression.get("marker_icon_selected"), Expression.get("marker_icon"))),
               PropertyFactory.iconSize(SEARCH_POI_SIZE_RATIO),
               PropertyFactory.iconAllowOverlap(true),
               PropertyFactory.iconAnchor("bottom")
            )
            .withFilter(Expression.eq(Expression.get("marker-type"), "search-layer"))
      // Search markers use the fixed 1.75 scale and switch icon on the selected flag like POIs.
      style.addLayer(searchLayer)


      //--
      stepLayer = SymbolLayer("step-layer", "marker-source")
         .withProperties(
            PropertyFactory.iconImage(Expression.get("marker_icon")),
            PropertyFactory.iconAllowOverlap(true),
            PropertyFactory.textAllowOverlap(true),
            PropertyFactory.iconAnchor("bottom"),
            PropertyFactory.textField(Expression.format(
               Expression.formatEntry(stepLabelExpression, Expression.FormatOption.formatFontScale(1.0))
            )),
            PropertyFactory.textColor(Color.parseColor("#FFFFFF")),
            PropertyFactory.textAnchor("bottom"),
            PropertyFactory.textOffset(defaultLabelOffset),
            PropertyFactory.textFont(arrayOf("Open Sans Regular"))
         )
         .withFilter(Expression.eq(Expression.get("marker-type"), "step-layer"))
      // Step markers draw their step_label title as white text at scale 1.0 over the icon.
      style.addLayer(stepLayer)


      //--
      departureAndArrivalLayer = SymbolLayer("departure-and-arrival-layer", "marker-source")
         .withProperties(
            PropertyFactory.iconImage(Expression.get("marker_icon")),
            PropertyFactory.iconAllowOverlap(true),
            PropertyFactory.textAllowOverlap(true),
            PropertyFactory.iconAnchor("bottom"),
            PropertyFactory.textField(Expression.format(
               Expression.formatEntry(stepLabelExpression, Expression.FormatOption.formatFontScale(1.3))
            )),
            PropertyFactory.textColor(Color.parseColor("#FFFFFF")),
            PropertyFactory.textAnchor("bottom"),
            PropertyFactory.textOffset(departureAndArrivalLabelOffset),
            PropertyFactory.textFont(arrayOf("Open Sans Semibold"))
         )
         .withFilter(Expression.eq(Expression.get("marker-type"), "departure-and-arrival-layer"))
      // Departure and arrival markers use a semibold font at scale 1.3 and the higher label
      // offset.
      style.addLayer(departureAndArrivalLayer)
   }

   /**
    * Returns false while the style is not fully loaded, so the image stays in the pipeline;
    * addImage is then skipped too.
    */
   @VisibleForTesting
   internal fun iconAlreadyLoadInStyle(style: Style, markerImage: MarkerImage): Boolean = style.isFullyLoaded && style.getImage(markerImage.name()) != null

   /**
    * Runs on the io scheduler: Picasso's get() loads synchronously, and Picasso rejects that call
    * on the main thread. A missing drawable throws at the !! operator, and the error reaches the
    * subscriber's logging handler.
    */
   @VisibleForTesting
   internal fun loadBitmapIcon(markerImage: MarkerImage): Bitmap {
      return when (markerImage) {
         is MarkerImage.EmbeddedMarkerImage -> {
            AppCompatResources.getDrawable(this.mapView.context, markerImage.drawableIdentifier)!!.toBitmap()
         }
         is MarkerImage.RemoteMarkerImage -> {
            Picasso.get().load(markerImage.path).get()
         }
         is MarkerImage.CharacterMarkerImage -> {
            AppCompatResources.getDrawable(this.mapView.context, markerImage.drawableIdentifier)!!.toBitmap()
         }
         is MarkerImage.EmbeddedMarkerImageWithText -> {
            // Draws the text onto the drawable when text is present; otherwise the plain drawable
            // is used, as in the embedded case.
            if (markerImage.text != null) {
               writeTextOnDrawable(this.mapView.context, markerImage.drawableIdentifier,
                  markerImage.text,
                  markerImage.textSize,
                  this.mapView.context.resources.getDimension(R.dimen.ypos_text),
                  markerImage.textColor,
                  markerImage.selected).bitmap
            } else {
               AppCompatResources.getDrawable(this.mapView.context, markerImage.drawableIdentifier)!!.toBitmap()
            }
         }
      }
   }

   /**
    * POI markers are marked selected when their position equals poiSelected?.coords, and
    * isSelected is ignored for them. Other markers take isSelected directly and get an empty id.
    * Example: a hotel at the selected POI's coords gets selected = true and is drawn with its
    * selected icon at size 1.
    */
   @VisibleForTesting
   internal fun convertMarkerToFeature(marker: MapAnnotationMarkerNG, poiSelected: PoiNG?, isSelected: Boolean): Feature {
      val properties = JsonObject()

      properties.run {
         add("marker_icon", JsonPrimitive(marker.defaultMarkerImage.name()))
         add("marker_icon_selected", JsonPrimitive(marker.selectedMarkerImage.name()))
         add("marker-type", JsonPrimitive(marker.layer))
         val latLngJson = JsonArray()
         // Stored as latitude then longitude, the reverse of the geometry built below.
         latLngJson.add(marker.position.latitude)
         latLngJson.add(marker.position.longitude)
         add("marker_location", latLngJson)
         marker.poiType?.let { poiType ->
            add("poi_type", JsonPrimitive(poiType))
         }
         // Read by the poi layer's size expression.
         add("is_partner", JsonPrimitive(marker is PartnerPoiMarker))
         if (marker is PoiMarkerNG) {
            // Uses == between marker.position and the selected POI's coords, so a null poiSelected
            // gives false.
            add("selected", JsonPrimitive(marker.position == poiSelected?.coords))
            add("id", JsonPrimitive(marker.annotationId))
         } else {
            add("id", JsonPrimitive(""))
            add("selected", JsonPrimitive(isSelected))
            // Only step markers carry the label text used by the step and departure layers.
            if (marker is ItiStepMarker) {
               add("step_label", JsonPrimitive(marker.itiStepPoi.title))
            }
         }
      }
      // GeoJSON points take longitude first.
      return Feature.fromGeometry(
         Point.fromLngLat(marker.position.longitude, marker.position.latitude),
         properties
      )
   }

   /**
    * Each traffic item becomes a marker through createMarker. The list is cast and passed to
    * addPoiAnnotations, so an empty list leaves the traffic markers already shown in place.
    */
   override fun showTrafficAnnotations(list: List<TrafficPoiNG>) {
      showTrafficAnnotationSubscription?.let{ subscriptions.remove(it) }

      showTrafficAnnotationSubscription = Observable.just(list)
         .map { poiList -> poiList.map { poi -> poi.createMarker() } }
         .observeOn(AndroidSchedulers.mainThread())
         .subscribeOn(AndroidSchedulers.mainThread())
         .subscribe({
            // The cast assumes every created marker is a PoiMarkerNG.
            @Suppress("UNCHECKED_CAST")
            addPoiAnnotations(it as List<PoiMarkerNG>, null, false)
         },{ e ->
            logErrorAndReportToCrashlytics(TAG, "Error showing Traffic Annotations", e)
         },{

         })
            .also { subscriptions.add(it) }
   }

   /**
    * Resolves the MapboxMap from the view and lets MarkerTransformer produce the selected
    * annotations.
    */
   override fun getSelectedAnnotations(): Observable<MapAnnotationMarkerNG> =
      Observable.just(mapView)
         .compose(
            mapViewToMapboxMap()
         )
         .compose (
            MarkerTransformer.mapBoxToGetSelectedAnnotation()
         )

   /**
    * Runs once per emission of the style-ready stream. Example: "step-layer" drops every feature
    * whose marker-type is "step-layer" and pushes the rest to the source.
    */
   override fun removeAnnotation(markerType: String) {
      subscriptions.add(
         mapboxMapReadyObs.map {
            val featureList = featureCollection.features()
            val filteredList = featureCollection.features()?.filter {
               it.properties()?.get("marker-type")?.asString == markerType
            }
            if (featureList != null && filteredList != null) {
               featureCollection = FeatureCollection.fromFeatures(featureList.minus(filteredList))
               markerSource.setGeoJson(featureCollection)
            }
         }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(AndroidSchedulers.mainThread())
            .subscribe()
      )
   }

   /**
    * Runs immediately, without waiting for the style stream. It clears "selected" on every feature
    * that has a poi_type other than "search", then sets it on the feature whose point equals
    * latLngMtp. A null argument leaves all of them unselected. Because the feature objects belong
    * to featureCollection, the flags persist through later batches of other marker types.
    */
   override fun selectAnnotation(latLngMtp: LatLngMtp?) {
      featureCollection.features()?.let {
         if (it.isNotEmpty()) {
            it.filter { feature ->
               feature.hasProperty("poi_type") && feature.getProperty("poi_type").asString != "search"
            }.forEach { feature ->
               feature.addBooleanProperty("selected", false)
               (feature.geometry() as? Point)!!.let { point ->
                  if (LatLngMtp(point.latitude(), point.longitude()) == latLngMtp) {
                     feature.addBooleanProperty("selected", true)
                  }
               }
            }
            // Pushes the same edited features back so the layers re-evaluate their selection
            // expressions.
            markerSource.setGeoJson(FeatureCollection.fromFeatures(it))
         }
      }
   }

   /**
    * An empty step list clears both the step and the departure-and-arrival features. Otherwise
    * each step becomes an ItiStepMarker and goes through the step add path.
    */
   override fun showStepAnnotations(list: List<ItiStepPoi>) {
      showStepAnnotationsSubscription?.let{ subscriptions.remove(it) }

      showStepAnnotationsSubscription = Observable.just(list)
         .map { steps ->  steps.map { step -> createItiStepMarker(step) } }
         .observeOn(AndroidSchedulers.mainThread())
         .subscribeOn(AndroidSchedulers.mainThread())
         .subscribe({
            // Both branches run on the main thread.
            if (it.isEmpty()) removeStepAnnotations() else addStepMarkerAnnotation(it)
         },{ e ->
            logErrorAndReportToCrashlytics(TAG, "Error showing steps annotations", e)
         },{

         })
         .also { subscriptions.add(it) }
   }

   /**
    * Clears both marker types, each through its own removal subscription.
    */
   override fun removeStepAnnotations() {
      removeAnnotation("step-layer")
      removeAnnotation("departure-and-arrival-layer")
   }

   /**
    * Passes poidId through unchanged as MarkerTransformer's poiId.
    */
   override fun getAnnotations(layersId: Array<String>, poidId: String?): Observable<MapViewAnnotationInt.MapMarker> =
      Observable.just(mapView)
         .compose(
            mapViewToMapboxMap()
         )
         .compose (
            MarkerTransformer.mapBoxToGetAnnotations(mapView, layersId, poiId = poidId)
         )
         .subscribeOn(AndroidSchedulers.mainThread())

   /**
    * The step is passed whole so convertMarkerToFeature can read its title for step_label.
    */
   private fun createItiStepMarker(itiStepPoi: ItiStepPoi): ItiStepMarker = ItiStepMarker(itiStepPoi.coords, itiStepPoi.pictoId, itiStepPoi)
}
