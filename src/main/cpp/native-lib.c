/*
 * native-lib: the native functions of com.brasano.navigationnative.MapMatcher and
 * com.mapbox.navigator.Util, which System.loadLibrary("native-lib") loads. Nothing in the tree
 * provided this library; the build compiles this file for the machine it runs on
 * (scripts/native-lib.sh, into target/native).
 *
 * MapMatcher keeps the route geometry (InitializeMapMatcher) and matches a raw position to it: each
 * edge (route points i and i + 1) near the position is a candidate, at the foot of the
 * perpendicular, with a probability in percent that falls with the distance (a Gaussian whose
 * spread is the horizontal accuracy, at least 5 m) and with the angle between the user's bearing
 * and the edge's (when a bearing is given, that is >= 0). The most probable candidates come back,
 * however unlikely (a position far from the route gives low ones, which is how the navigator tells
 * that the route was left). A jump of more than 1 km from the previous position is a teleport.
 */
#include <jni.h>
#include <math.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>

#define EARTH_RADIUS_M 6371008.8
#define MIN_SIGMA_M 5.0
#define MAX_CANDIDATES 8
#define TELEPORT_M 1000.0

typedef struct {
    int count;
    double *lon;
    double *lat;
    int hasLast;
    double lastLon;
    double lastLat;
} Matcher;

typedef struct {
    long edge;
    double percent;
    double bearing;
    double proba;
} Candidate;

static double rad(double d) { return d * M_PI / 180.0; }
static double deg(double r) { return r * 180.0 / M_PI; }

static double haversine(double lon1, double lat1, double lon2, double lat2) {
    double dLat = rad(lat2 - lat1), dLon = rad(lon2 - lon1);
    double a = sin(dLat / 2) * sin(dLat / 2) + cos(rad(lat1)) * cos(rad(lat2)) * sin(dLon / 2) * sin(dLon / 2);
    return 2 * EARTH_RADIUS_M * atan2(sqrt(a), sqrt(1 - a));
}

/* initial bearing from 1 to 2, degrees in [0, 360) */
static double bearing(double lon1, double lat1, double lon2, double lat2) {
    double y = sin(rad(lon2 - lon1)) * cos(rad(lat2));
    double x = cos(rad(lat1)) * sin(rad(lat2)) - sin(rad(lat1)) * cos(rad(lat2)) * cos(rad(lon2 - lon1));
    double b = fmod(deg(atan2(y, x)) + 360.0, 360.0);
    return b;
}

static jfieldID peerField(JNIEnv *env, jobject self) {
    jclass cls = (*env)->GetObjectClass(env, self);
    return (*env)->GetFieldID(env, cls, "peer", "J");
}

static Matcher *matcherOf(JNIEnv *env, jobject self) {
    return (Matcher *) (intptr_t) (*env)->GetLongField(env, self, peerField(env, self));
}

static void pointCoords(JNIEnv *env, jobject point, double *lon, double *lat) {
    jclass cls = (*env)->GetObjectClass(env, point);
    *lon = (*env)->CallDoubleMethod(env, point, (*env)->GetMethodID(env, cls, "longitude", "()D"));
    *lat = (*env)->CallDoubleMethod(env, point, (*env)->GetMethodID(env, cls, "latitude", "()D"));
    (*env)->DeleteLocalRef(env, cls);
}

static jobject newPoint(JNIEnv *env, double lon, double lat) {
    jclass cls = (*env)->FindClass(env, "org/maplibre/geojson/Point");
    jmethodID from = (*env)->GetStaticMethodID(env, cls, "fromLngLat", "(DD)Lorg/maplibre/geojson/Point;");
    return (*env)->CallStaticObjectMethod(env, cls, from, lon, lat);
}

/* ---- com.brasano.navigationnative.MapMatcher ---- */

JNIEXPORT void JNICALL Java_com_brasano_navigationnative_MapMatcher_initialize(JNIEnv *env, jobject self) {
    Matcher *m = calloc(1, sizeof(Matcher));
    (*env)->SetLongField(env, self, peerField(env, self), (jlong) (intptr_t) m);
}

JNIEXPORT void JNICALL Java_com_brasano_navigationnative_MapMatcher_finalize(JNIEnv *env, jobject self) {
    Matcher *m = matcherOf(env, self);
    if (m != NULL) {
        free(m->lon);
        free(m->lat);
        free(m);
        (*env)->SetLongField(env, self, peerField(env, self), 0);
    }
}

JNIEXPORT void JNICALL Java_com_brasano_navigationnative_MapMatcher_InitializeMapMatcher(JNIEnv *env, jobject self, jobjectArray samples) {
    Matcher *m = matcherOf(env, self);
    if (m == NULL) return;
    int n = samples == NULL ? 0 : (*env)->GetArrayLength(env, samples);
    free(m->lon);
    free(m->lat);
    m->lon = malloc(sizeof(double) * (n > 0 ? n : 1));
    m->lat = malloc(sizeof(double) * (n > 0 ? n : 1));
    for (int i = 0; i < n; i++) {
        jobject p = (*env)->GetObjectArrayElement(env, samples, i);
        pointCoords(env, p, &m->lon[i], &m->lat[i]);
        (*env)->DeleteLocalRef(env, p);
    }
    m->count = n;
    m->hasLast = 0;
}

JNIEXPORT jdouble JNICALL Java_com_brasano_navigationnative_MapMatcher_GetTotalLengthOfEdges(JNIEnv *env, jobject self, jobjectArray input) {
    int n = input == NULL ? 0 : (*env)->GetArrayLength(env, input);
    double total = 0, lon0 = 0, lat0 = 0;
    for (int i = 0; i < n; i++) {
        double lon, lat;
        jobject p = (*env)->GetObjectArrayElement(env, input, i);
        pointCoords(env, p, &lon, &lat);
        (*env)->DeleteLocalRef(env, p);
        if (i > 0) total += haversine(lon0, lat0, lon, lat);
        lon0 = lon;
        lat0 = lat;
    }
    return total;
}

static int byProbaDesc(const void *a, const void *b) {
    double pa = ((const Candidate *) a)->proba, pb = ((const Candidate *) b)->proba;
    return pa < pb ? 1 : (pa > pb ? -1 : 0);
}

JNIEXPORT jobject JNICALL Java_com_brasano_navigationnative_MapMatcher_GetMapMatchOutput(JNIEnv *env, jobject self, jobject raw, jdouble userBearing, jdouble horizontalAccuracy) {
    Matcher *m = matcherOf(env, self);
    double lon, lat;
    pointCoords(env, raw, &lon, &lat);

    int edges = (m == NULL || m->count < 2) ? 0 : m->count - 1;
    Candidate *found = malloc(sizeof(Candidate) * (edges > 0 ? edges : 1));
    int nFound = 0;
    double sigma = horizontalAccuracy > MIN_SIGMA_M ? horizontalAccuracy : MIN_SIGMA_M;
    /* local plane around the raw position, in metres */
    double kx = rad(1.0) * EARTH_RADIUS_M * cos(rad(lat)), ky = rad(1.0) * EARTH_RADIUS_M;
    for (int i = 0; i < edges; i++) {
        double ax = (m->lon[i] - lon) * kx, ay = (m->lat[i] - lat) * ky;
        double bx = (m->lon[i + 1] - lon) * kx, by = (m->lat[i + 1] - lat) * ky;
        double dx = bx - ax, dy = by - ay, len2 = dx * dx + dy * dy;
        double t = len2 > 0 ? -(ax * dx + ay * dy) / len2 : 0;
        if (t < 0) t = 0;
        if (t > 1) t = 1;
        double px = ax + t * dx, py = ay + t * dy;
        double d = sqrt(px * px + py * py);
        double proba = 100.0 * exp(-0.5 * (d / sigma) * (d / sigma));
        double edgeBearing = bearing(m->lon[i], m->lat[i], m->lon[i + 1], m->lat[i + 1]);
        if (userBearing >= 0) {
            proba *= (1.0 + cos(rad(userBearing - edgeBearing))) / 2.0;
        }
        Candidate c = {i, t * 100.0, edgeBearing, proba};
        found[nFound++] = c;
    }
    qsort(found, nFound, sizeof(Candidate), byProbaDesc);
    if (nFound > MAX_CANDIDATES) nFound = MAX_CANDIDATES;

    int teleport = 0;
    if (m != NULL) {
        teleport = m->hasLast && haversine(m->lastLon, m->lastLat, lon, lat) > TELEPORT_M;
        m->hasLast = 1;
        m->lastLon = lon;
        m->lastLat = lat;
    }

    jclass matchClass = (*env)->FindClass(env, "com/mapbox/navigator/MapMatch");
    jmethodID matchInit = (*env)->GetMethodID(env, matchClass, "<init>", "(JDDD)V");
    jobjectArray matches = (*env)->NewObjectArray(env, nFound, matchClass, NULL);
    for (int i = 0; i < nFound; i++) {
        jobject match = (*env)->NewObject(env, matchClass, matchInit, (jlong) found[i].edge, found[i].percent, found[i].bearing, found[i].proba);
        (*env)->SetObjectArrayElement(env, matches, i, match);
        (*env)->DeleteLocalRef(env, match);
    }
    free(found);
    jclass outputClass = (*env)->FindClass(env, "com/mapbox/navigator/MapMatchOutput");
    jmethodID outputInit = (*env)->GetMethodID(env, outputClass, "<init>", "([Lcom/mapbox/navigator/MapMatch;Z)V");
    return (*env)->NewObject(env, outputClass, outputInit, matches, (jboolean) teleport);
}

/* ---- com.mapbox.navigator.Util ---- */

JNIEXPORT void JNICALL Java_com_mapbox_navigator_Util_initialize(JNIEnv *env, jobject self) {
}

JNIEXPORT void JNICALL Java_com_mapbox_navigator_Util_finalize(JNIEnv *env, jobject self) {
}

/* The point at percentage (0 to 1) of the way from basePoint to endPoint. */
JNIEXPORT jobject JNICALL Java_com_mapbox_navigator_Util_getPointOnEdge(JNIEnv *env, jobject self, jobject basePoint, jobject endPoint, jdouble percentage) {
    double lon1, lat1, lon2, lat2;
    pointCoords(env, basePoint, &lon1, &lat1);
    pointCoords(env, endPoint, &lon2, &lat2);
    return newPoint(env, lon1 + (lon2 - lon1) * percentage, lat1 + (lat2 - lat1) * percentage);
}

/* The point at distanceKilometres from startPoint along the great circle leaving it at the bearing. */
JNIEXPORT jobject JNICALL Java_com_mapbox_navigator_Util_findPointAtDistanceFrom(JNIEnv *env, jobject self, jobject startPoint, jdouble initialBearingRadians, jdouble distanceKilometres) {
    double lon, lat;
    pointCoords(env, startPoint, &lon, &lat);
    double delta = distanceKilometres * 1000.0 / EARTH_RADIUS_M, phi1 = rad(lat), lambda1 = rad(lon);
    double phi2 = asin(sin(phi1) * cos(delta) + cos(phi1) * sin(delta) * cos(initialBearingRadians));
    double lambda2 = lambda1 + atan2(sin(initialBearingRadians) * sin(delta) * cos(phi1), cos(delta) - sin(phi1) * sin(phi2));
    return newPoint(env, fmod(deg(lambda2) + 540.0, 360.0) - 180.0, deg(phi2));
}

JNIEXPORT jdouble JNICALL Java_com_mapbox_navigator_Util_degreesToRadians(JNIEnv *env, jobject self, jdouble degrees) {
    return rad(degrees);
}

JNIEXPORT jdouble JNICALL Java_com_mapbox_navigator_Util_radiansToDegrees(JNIEnv *env, jobject self, jdouble radians) {
    return deg(radians);
}
