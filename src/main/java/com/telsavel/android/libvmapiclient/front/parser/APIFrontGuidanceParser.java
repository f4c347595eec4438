/*
 * Turns a guidance response into an APIGuidanceInstruction. The top-level object must hold either
 * a "content" array or an "error" object, and an error is rethrown as APIFrontException with its
 * code and message. The content array is read by position: element 0 is the list of manoeuvres and
 * element 1 the list of information instructions. Each entry is an array whose first string is a
 * StepType acronym that picks the class to build, which then reads its own fields through set.
 * Manoeuvres get chained start times, and the two lists are linked only once both are set.
 */
package com.telsavel.android.libvmapiclient.front.parser;

import com.telsavel.android.libvmapiclient.apirest.parser.APIRestResponseParser;
import com.telsavel.android.libvmapiclient.business.APIGuidanceInstruction;
import com.telsavel.android.libvmapiclient.business.manoeuvre.InformationInstruction;
import com.telsavel.android.libvmapiclient.business.manoeuvre.Manoeuvre;
import com.telsavel.android.libvmapiclient.business.manoeuvre.StepType;
import com.telsavel.android.libvmapiclient.exceptions.APIFrontException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Classe de parse du résultat d'une requete "guidance"
 */
public class APIFrontGuidanceParser extends APIRestResponseParser<APIGuidanceInstruction> {

	protected static final String CONTENT = "content";
	protected static final String ERROR = "error";

	@Override
	protected APIGuidanceInstruction handleResponseJSONObject(Object inJsonObject)
			throws Exception {
		JSONArray content = null;

		if (!(inJsonObject instanceof JSONObject))
			throw new JSONException("Excepted JSONObject instead of "
					+ inJsonObject.getClass().getName());

		if (inJsonObject != null) {

			// A response without "content" must have "error"; if that is absent too, get throws
			// JSONException rather than APIFrontException.
			if (!((JSONObject) inJsonObject).has(CONTENT)) {
				// Gestion des erreurs
				JSONObject jsonError = (JSONObject) ((JSONObject) inJsonObject)
						.get(ERROR);

				int code = jsonError.getInt("code");
				String message = jsonError
						.getString("message");
				throw new APIFrontException(code, message);

			} else {
				content = ((JSONObject) inJsonObject).getJSONArray(CONTENT);
			}
		}
		return content != null ? parse(content) : null;
	}

	public APIGuidanceInstruction parse(JSONArray content)
			throws JSONException, IllegalAccessException, InstantiationException {
		APIGuidanceInstruction instructionSet = new APIGuidanceInstruction();

		setManoeuvres(content, instructionSet);
		setInformations(content, instructionSet);

		// Runs last because it needs both lists already set on instructionSet.
		instructionSet.associateManoeuvresWithInformations();

		return instructionSet;
	}

	private void setInformations(JSONArray content,
			APIGuidanceInstruction instructionSet) throws JSONException,
			IllegalAccessException, InstantiationException {
		JSONArray jsonInstructions = content.getJSONArray(1);

		List<InformationInstruction> informations = parseInformations(jsonInstructions);

		instructionSet.setInformations(informations);
	}

	private void setManoeuvres(JSONArray content,
			APIGuidanceInstruction instructionSet) throws JSONException,
			IllegalAccessException, InstantiationException {
		JSONArray jsonManoeuvres = content.getJSONArray(0);

		List<Manoeuvre> manoeuvres = parseManoeuvres(jsonManoeuvres);

		instructionSet.setManoeuvres(manoeuvres);
	}

	private List<InformationInstruction> parseInformations(
			JSONArray jsonInstructions) throws JSONException,
			IllegalAccessException, InstantiationException {
		List<InformationInstruction> informations = new ArrayList<InformationInstruction>();

		int length = jsonInstructions.length();
		for (int i = 0; i < length; i++) {
			JSONArray jsonInformation = jsonInstructions.getJSONArray(i);
			InformationInstruction information = initInformationInstructionWithJsonArray(jsonInformation);

			informations.add(information);
		}

		return informations;
	}

	private List<Manoeuvre> parseManoeuvres(JSONArray jsonManoeuvres)
			throws JSONException, IllegalAccessException, InstantiationException {
		List<Manoeuvre> manoeuvres = new ArrayList<Manoeuvre>();

		int length = jsonManoeuvres.length();
		long startTime = 0;
		for (int i = 0; i < length; i++) {
			JSONArray jsonManoeuvre = jsonManoeuvres.getJSONArray(i);
			Manoeuvre manoeuvre = initManoeuvreWithJsonArray(jsonManoeuvre);

			// The first manoeuvre starts at 0 and each next one at the end time of the one before:
			// end times 30 and 75 give start times 0, 30 and 75 for three manoeuvres.
			manoeuvre.setStartTime(startTime);
			startTime = manoeuvre.getEndTime();

			manoeuvres.add(manoeuvre);
		}

		return manoeuvres;
	}

	public InformationInstruction initInformationInstructionWithJsonArray(
			JSONArray jsonInformation) throws JSONException,
			IllegalAccessException, InstantiationException {
		String prefix = jsonInformation.getString(0);

		// Throws IllegalArgumentException for an acronym no StepType carries; the two manoeuvre
		// acronyms also fail here, since getInformationInstruction has no case for them.
		StepType steptype = StepType.getEnumFromAcronyme(prefix);

		InformationInstruction information = steptype
				.getInformationInstruction();

		// The whole array, acronym included, is handed to set.
		information.set(jsonInformation);

		return information;
	}

	public Manoeuvre initManoeuvreWithJsonArray(JSONArray jsonManoeuvre)
			throws JSONException, IllegalAccessException, InstantiationException {
		String prefix = jsonManoeuvre.getString(0);

		StepType steptype = StepType.getEnumFromAcronyme(prefix);

		// Only "M_DC" and "M_E" map to a manoeuvre; any other known acronym throws
		// IllegalArgumentException.
		Manoeuvre manoeuvre = steptype.getManoeuvreInstruction();

		manoeuvre.set(jsonManoeuvre);

		return manoeuvre;
	}
}
