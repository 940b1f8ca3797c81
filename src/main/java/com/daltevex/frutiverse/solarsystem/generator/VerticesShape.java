/*
 * Turns one or more closed vertex loops into thin box fixtures along each edge of a Box2D body and
 * keeps them in step when the vertices change. Each sync first builds fixture definitions for
 * edges it does not already hold, then destroys fixtures for edges that are gone, then creates the
 * new ones. Edges are matched by endpoint within a small tolerance, so unchanged edges keep their
 * fixtures.
 */
package com.daltevex.frutiverse.solarsystem.generator;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.daltevex.gamecore.world.object.FixtureDefinition;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;

import lombok.Getter;
import lombok.ToString;

public class VerticesShape {
  private final float borderSize;
  /**
   * Edges of the current vertices, gathered during one sync and cleared at its end.
   */
  private final Set<Part> toCreate = new HashSet<>();
  /**
   * Edges that currently own a live fixture on the body.
   */
  private final Set<Part> parts    = new HashSet<>();
  /**
   * Receives each new FixtureDef before use and may set more of its fields; its return value
   * becomes the fixture's user data.
   */
  private Function<FixtureDef, Object> fixtureInitializer;
  @Getter
  private List<Vector2[]>              vertices;

  public VerticesShape(Vector2[] vertices, Function<FixtureDef, Object> fixtureInitializer) {
    this(Collections.singletonList(vertices), fixtureInitializer, .05f);
  }

  public VerticesShape(List<Vector2[]> vertices, Function<FixtureDef, Object> fixtureInitializer, float borderSize) {
    this.fixtureInitializer = fixtureInitializer;
    this.vertices = vertices;
    this.borderSize = borderSize;
  }

  public void createShapeFixtureDef() {
    vertices.forEach(this::createShapeFixtureDef);
  }

  private void createShapeFixtureDef(Vector2[] vertices) {
    Vector2 center = new Vector2();
    Vector2 delta = new Vector2();
    for (int i = 0; i < vertices.length; i++) {
      Vector2 from = vertices[i];
      Vector2 to = vertices[(i + 1) % vertices.length];

      Part part = new Part(from, to);
      toCreate.add(part);

      if (!parts.contains(part)) {
        //create / recreate fixture
        delta.set(to).sub(from).scl(.5f);
        center.set(delta).add(from);
        float w = delta.len();
        float h = borderSize;

        // With border 0.05, edges shorter than 0.04 are skipped; their part keeps a null
        // definition, so no fixture is made for them.
        if (w * h < 0.001f) {
          //degenerate
          continue;
        }

        PolygonShape shape = new PolygonShape();
        shape.setAsBox(w, h, center, delta.angleRad());

        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.shape = shape;

        Object data = fixtureInitializer.apply(fixtureDef);
        part.definition = new FixtureDefinition(fixtureDef, data);
      }
    }
  }

  public void addToWorld(Body body) {
    //take shape fixture definitions including new ones for changed fixtures
    createShapeFixtureDef();

    //compute difference to remove, these need to be removed
    Set<Part> fixToRemove = new HashSet<>();
    parts.forEach(part -> {
      if (!toCreate.contains(part)) {
        fixToRemove.add(part);
      }
    });

    //remove them from physics and our cache
    fixToRemove.forEach(part -> {
      body.destroyFixture(part.fixture);
      parts.remove(part);
    });

    //create new ones, or recreate changed ones and add to physics / our cache
    toCreate.forEach(part -> {
      // Parts equal to an edge already in parts carry no definition and are skipped, so the
      // existing fixture stays.
      if (part.definition != null) {
        FixtureDefinition def = part.definition;

        Fixture fixture = body.createFixture(def.getDefinition());
        fixture.setUserData(def.getData());

        part.fixture = fixture;
        part.definition = null;
        // The body now holds the fixture, so the definition is disposed and dropped from the part.
        def.dispose();

        parts.add(part);
      }
    });

    //cleanup state
    toCreate.clear();
  }

  @ToString
  private class Part {
    private final Vector2           from;
    private final Vector2           to;
    private       Fixture           fixture;
    private       FixtureDefinition definition;
    /**
     * Endpoints within 0.002 on each axis count as the same edge.
     */
    private float epsilon = 0.002f;

    public Part(Vector2 from, Vector2 to) {
      this.from = from;
      this.to = to;
    }

    @Override
    public boolean equals(Object o) {
      if (this == o) return true;
      if (o == null || getClass() != o.getClass()) return false;
      Part that = (Part) o;
      return from.epsilonEquals(that.from, epsilon) && to.epsilonEquals(that.to, epsilon);
    }

    @Override
    public int hashCode() {
      // Coordinates are scaled by 10000 and truncated, so 1.23456 hashes as 12345.
      int mult = 10000;
      return Objects.hash(
          (int) (from.x * mult),
          (int) (from.y * mult),
          (int) (to.x * mult),
          (int) (to.y * mult)
      );
    }
  }

  public void setVertices(Body body, Vector2[] vertices) {
    setVertices(body, Collections.singletonList(vertices));
  }

  /**
   * Replaces the outline and syncs the body's fixtures straight away.
   */
  public void setVertices(Body body, List<Vector2[]> vertices) {
    this.vertices = vertices;
    addToWorld(body);
  }
}
