/*
 * Stores an ObjectLocation as a flat array [x, y, vx, vy, angle, angularVel] with both angles in
 * degrees, and reads such arrays back, accepting shorter ones.
 */
package com.daltevex.gamecore.json.serializer;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.daltevex.gamecore.world.object.ObjectLocation;

public class ObjectLocationSerializer implements Json.Serializer<ObjectLocation> {

    @Override
    public void write(Json json, ObjectLocation loc, Class knownType) {
        json.writeArrayStart();
        json.writeValue(loc.getPosition().x);
        json.writeValue(loc.getPosition().y);
        json.writeValue(loc.getVelocity().x);
        json.writeValue(loc.getVelocity().y);
        // The int cast truncates toward zero, so 1 rad (57.3°) is written as 57 and -0.5 rad
        // (-28.6°) as -28. Fractions of a degree are lost on a round trip.
        json.writeValue((int)(loc.getAngleRad() * MathUtils.radiansToDegrees));
        json.writeValue((int)(loc.getAngularVel() * MathUtils.radiansToDegrees));
        json.writeArrayEnd();
    }

    @Override
    public ObjectLocation read(Json json, JsonValue jsonData, Class type) {
        ObjectLocation.ObjectLocationBuilder builder = ObjectLocation.builder();
        float[] values = jsonData.asFloatArray();
        Vector2 position = new Vector2();
        Vector2 velocity = new Vector2();
        // Missing entries keep their defaults: [3, 4] yields position (3, 4) with zero velocity,
        // and the angles are left to the builder. Values past the sixth are ignored.
        if (values.length >= 2) {
            position.set(values[0], values[1]);
        }
        builder.position(position);

        if (values.length >= 4) {
            velocity.set(values[2], values[3]);
        }
        builder.velocity(velocity);

        if (values.length >= 5) {
            builder.angleRad(values[4] * MathUtils.degreesToRadians);
        }

        if (values.length >= 6) {
            builder.angularVel(values[5] * MathUtils.degreesToRadians);
        }

        return builder.build();
    }
}
