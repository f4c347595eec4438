/*
 * The road sheet page: DetailedItineraryViewNG loads index.html (its three parts around the settings
 * object that BottomSheetItiResultReducer builds), then calls App.stopLoading() and
 * App.renderRoadsheet(roadsheet, summary) with the route's rows and its summary.
 */
var App = (function () {
    function el(tag, cls, text) {
        var e = document.createElement(tag);
        if (cls) e.className = cls;
        if (text !== undefined && text !== null) e.textContent = text;
        return e;
    }

    function duration(seconds) {
        var minutes = Math.round(seconds / 60);
        var h = Math.floor(minutes / 60), m = minutes % 60;
        return h > 0 ? h + ' h ' + (m < 10 ? '0' : '') + m : m + ' min';
    }

    // metres in the summary's unit: miles unless it is km (the oldest app gives its summary in settings)
    function distance(metres, summary) {
        var unit = summary && summary.distance ? summary.distance.unit : 'km';
        if (unit !== 'km') return (metres / 1609.344).toFixed(1) + ' ' + unit;
        return metres < 1000 ? Math.round(metres) + ' m' : (metres / 1000).toFixed(1) + ' km';
    }

    function language() {
        return (typeof settings !== 'undefined' && settings.lang) ? settings.lang : 'eng';
    }

    function renderSummary(summary) {
        var box = document.getElementById('summary');
        box.innerHTML = '';
        if (!summary) return;
        box.appendChild(el('h1', null, summary.title));
        if (summary.departure && summary.arrival) {
            box.appendChild(el('p', null, (summary.departure.name || summary.departure.address || '') + ' → '
                + (summary.arrival.name || summary.arrival.address || '')));
        }
        if (summary.distance) {
            box.appendChild(el('p', null, summary.distance.total.toFixed(1) + ' ' + summary.distance.unit));
        }
        if (summary.time) {
            box.appendChild(el('p', null, duration(summary.time.total)));
        }
        if (summary.cost && summary.cost.total > 0) {
            box.appendChild(el('p', null, summary.cost.total.toFixed(2) + (summary.cost.currency ? ' ' + summary.cost.currency : '')));
        }
    }

    function renderMessages() {
        var box = document.getElementById('messages');
        box.innerHTML = '';
        var ad = (typeof settings !== 'undefined') ? settings.adConfig : null;
        if (!ad || !ad.messages) return;
        var list = ad.messages[language()] || ad.messages.eng || [];
        for (var i = 0; i < list.length; i++) {
            box.appendChild(el('p', null, list[i]));
        }
    }

    function rowsOf(roadsheet) {
        if (!roadsheet) return [];
        if (Object.prototype.toString.call(roadsheet) === '[object Array]') return roadsheet;
        return roadsheet.rows || roadsheet.instructions || roadsheet.steps || [];
    }

    return {
        stopLoading: function () {
            var loading = document.getElementById('loading');
            if (loading) loading.style.display = 'none';
        },
        renderRoadsheet: function (roadsheet, summary) {
            renderSummary(summary);
            renderMessages();
            var list = document.getElementById('roadsheet');
            list.innerHTML = '';
            var rows = rowsOf(roadsheet);
            var unitOf = summary || (typeof settings !== 'undefined' ? settings.summary : null);
            for (var i = 0; i < rows.length; i++) {
                var row = rows[i];
                // the oldest app's rows: [instruction, road, distance, time]
                if (Object.prototype.toString.call(row) === '[object Array]') row = {instruction: row[0], road: row[1], distance: row[2], time: row[3]};
                var item = el('li');
                item.appendChild(el('div', null, row.instruction || row.text || ''));
                if (row.road) item.appendChild(el('div', 'road', row.road));
                if (row.distance !== undefined) {
                    // the distance from the start, in metres
                    item.appendChild(el('div', 'meta', distance(row.distance, unitOf) + (row.time !== undefined ? ' · ' + duration(row.time) : '')));
                }
                if (row.toll) item.appendChild(el('div', 'toll', String(row.toll)));
                list.appendChild(item);
            }
            if (typeof AnalyticsWebInterface !== 'undefined' && settings && settings.analyticsEnabled) {
                AnalyticsWebInterface.logRoadsheetEvent('pageview', JSON.stringify({vm_partners: settings.adConfig ? (settings.adConfig.campaign || '') : ''}));
            }
        }
    };
})();
