/*
 * Builds a Deployment in two passes. First, a new Gson with default settings fills the
 * deployment's own fields from the JSON. Then the same JSON object is read again through the
 * context as each nested type in turn: first vehicle, second vehicle, customer, driver, damage,
 * guarantee and destination. Each result is set on the deployment, so these nested objects take
 * their fields from the top level of the deployment JSON, not from sub-objects.
 */
package eu.calvidor.m24wsapp.model.serialization;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import eu.calvidor.m24wsapp.model.Customer;
import eu.calvidor.m24wsapp.model.Damage;
import eu.calvidor.m24wsapp.model.Deployment;
import eu.calvidor.m24wsapp.model.Destination;
import eu.calvidor.m24wsapp.model.DetailedVehicle;
import eu.calvidor.m24wsapp.model.Driver;
import eu.calvidor.m24wsapp.model.Guarantee;
import eu.calvidor.m24wsapp.model.Vehicle;

import fr.obrerex.logs.LogObreRex;

import java.lang.reflect.Type;

public class DeploymentDeserializer implements JsonDeserializer<Deployment> {

    @Override
    public Deployment deserialize(final JsonElement json, final Type type, final JsonDeserializationContext context) {
        // Parse the JSON input using the Gson library and the Deployment class.
        Deployment result = new Gson().fromJson(json, Deployment.class);

        // Deserialize complex elements from the JSON string.
        if (json != null) {
            try {
                // Each context call reads the same top-level object as a different class, so the
                // setters must receive those separate reads.
                result.setVehicle1((DetailedVehicle) context.deserialize(json, DetailedVehicle.class));

                result.setVehicle2((Vehicle) context.deserialize(json, Vehicle.class));

                result.setCustomer((Customer) context.deserialize(json, Customer.class));

                result.setDriver((Driver) context.deserialize(json, Driver.class));

                result.setDamage((Damage) context.deserialize(json, Damage.class));

                result.setGuarantee((Guarantee) context.deserialize(json, Guarantee.class));

                result.setDestination((Destination) context.deserialize(json, Destination.class));
            } catch (JsonParseException e) {
                LogObreRex.w("An error occurred during the Deployment deserialization", e);
            }
        }

        return result;
    }

}
