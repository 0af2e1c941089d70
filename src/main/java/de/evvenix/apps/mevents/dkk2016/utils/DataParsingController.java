/*
 * Turns Gson JsonArrays into lists of Booth, Floor and Room models, one model per element, in
 * array order. Each element must be a JSON object, or getAsJsonObject throws. Booths get their
 * exhibitor, its contact and an exhibitor mapping attached; rooms get only a mapping.
 */
package de.evvenix.apps.mevents.dkk2016.utils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import de.evvenix.apps.mevents.dkk2016.model.server.Booth;
import de.evvenix.apps.mevents.dkk2016.model.server.Contact;
import de.evvenix.apps.mevents.dkk2016.model.server.Exhibitor;
import de.evvenix.apps.mevents.dkk2016.model.server.ExhibitorMapping;
import de.evvenix.apps.mevents.dkk2016.model.server.Floor;
import de.evvenix.apps.mevents.dkk2016.model.server.Room;

import java.util.ArrayList;
import java.util.List;

public class DataParsingController {
	public static List<Booth> parseBooths(JsonArray jsonArr) {
		// An empty array yields an empty list, not null.
		List<Booth> data = new ArrayList<Booth>();
		for (int i = 0; i < jsonArr.size(); i++) {
			JsonObject json = jsonArr.get(i).getAsJsonObject();

			Booth booth = Booth.createBooth(json);
			// The mapping is read from the booth's own exhibitor_mapping object, while the contact
			// is read from inside the nested exhibitor object.
			ExhibitorMapping exhibitorMapping = ExhibitorMapping
					.createExhibitorMapping(json
							.getAsJsonObject("exhibitor_mapping"));
			// Each booth must carry an exhibitor object: getAsJsonObject gives null when the key
			// is missing, and the contact lookup below then fails.
			JsonObject jsonExhibitor = json.getAsJsonObject("exhibitor");
			Exhibitor exhibitor = Exhibitor.createExhibitor(jsonExhibitor);
			
            Contact contact = Contact.createContact(jsonExhibitor
                    .getAsJsonObject("contact"));
            exhibitor.setContact(contact);
            
            booth.setExhibitor(exhibitor);
            booth.setExhibitorMapping(exhibitorMapping);

            data.add(booth);
		}
		return data;
	}

	public static List<Floor> parseFloors(JsonArray jsonArr) {
		List<Floor> data = new ArrayList<Floor>();
		for (int i = 0; i < jsonArr.size(); i++) {
			JsonObject json = jsonArr.get(i).getAsJsonObject();

			Floor floor = Floor.createFloor(json);
			data.add(floor);
		}
		return data;
	}

	public static List<Room> parseRooms(JsonArray jsonArr) {
		List<Room> data = new ArrayList<Room>();
		for (int i = 0; i < jsonArr.size(); i++) {
			JsonObject json = jsonArr.get(i).getAsJsonObject();

			Room room = Room.createRoom(json);
			ExhibitorMapping exhibitorMapping = ExhibitorMapping
					.createExhibitorMapping(json
							.getAsJsonObject("exhibitor_mapping"));
			room.setExhibitorMapping(exhibitorMapping);
			data.add(room);
		}
		return data;
	}

}
