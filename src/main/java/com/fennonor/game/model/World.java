/*
 * Builds a random map: size from Gaussian draws with a floor of 8, then water and gold, silver and
 * copper deposits on empty grass, then one base per player with a worker on a free neighbouring
 * tile. Terrain is generated before spawning, so bases land on resource-free grass. Every base and
 * unit takes its id from idCounter. Tiles are always looked up through grid, whose get returns an
 * Optional.
 */
package com.fennonor.game.model;

import com.fennonor.common.arch.GRandom;
import com.google.common.base.Predicate;

import java.util.List;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicInteger;

import ox.XList;

public class World {
    /**
     * incrementAndGet runs before each use, so the first id issued is 1.
     */
    public final AtomicInteger idCounter = new AtomicInteger();

    private final GRandom random;

    public final int width;
    public final int height;
    public final Grid grid;

    public World(List<Player> players, GRandom random) {
        this.random = random;
        // The result is clamped to at least 8, so a draw of 5 still gives a width of 8.
        this.width = Math.max(8, random.gaussInt(20, 8));
        this.height = Math.max(8, random.gaussInt(16, 8));
        this.grid = new Grid(width, height);

        generateTerrain();
        spawnPlayers(players);
    }

    private void spawnPlayers(List<Player> players) {
        players.forEach(player -> {
            // Up to 100 attempts per player. A base tile with no neighbour able to receive a unit
            // is rejected and another is drawn. randomTile can also throw on its own after 1000
            // misses.
            for (int i = 0; i < 100; i++) {
                Tile baseTile = randomTile(this::isEmptyGrass);
                Optional<Tile> adjacentTile = findEmptyTileAround(baseTile);
                if (!adjacentTile.isPresent()) {
                    continue;
                }

                Base base = new Base(idCounter.incrementAndGet(), player, baseTile);
                new Unit(idCounter.incrementAndGet(), base.owner, UnitType.WORKER, adjacentTile.get());

                removeResourcesAround(base);

                return;
            }

            throw new RuntimeException("Could not find starting tile!");
        });
    }

    // Clears all resources within 2 tiles, all but copper within 3, and gold within 4.
    private void removeResourcesAround(Base base) {
        getTilesAround(base.tile, 2).forEach(tile -> tile.resourceType.ifPresent(type -> {
            tile.resourceType = Optional.empty();
            tile.resourceAmount = 0;
        }));
        getTilesAround(base.tile, 3).forEach(tile -> tile.resourceType.ifPresent(type -> {
            if (type != Tile.Resource.COPPER) {
                tile.resourceType = Optional.empty();
                tile.resourceAmount = 0;
            }
        }));
        getTilesAround(base.tile, 4).forEach(tile -> tile.resourceType.ifPresent(type -> {
            if (type == Tile.Resource.GOLD) {
                tile.resourceType = Optional.empty();
                tile.resourceAmount = 0;
            }
        }));
    }

    public Optional<Tile> findEmptyTileAround(Tile tile) {
        // Radius 1 gives up to 8 neighbours, and fewer at the map edge.
        XList<Tile> potentialTiles = getTilesAround(tile, 1).filter(Tile::canReceiveUnit);

        if (potentialTiles.isEmpty()) {
            return Optional.empty();
        }

        return Optional.of(random.random(potentialTiles));
    }

    public XList<Tile> getTilesAround(Tile tile, int radius) {
        XList<Tile> ret = XList.create();
        // This covers a square area, so radius r yields (2r+1)^2 - 1 tiles away from the edges,
        // e.g. 24 for r = 2. Coordinates for which grid.get gives no tile are skipped.
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dy = -radius; dy <= radius; dy++) {
                if (dx == 0 && dy == 0) {
                    continue;
                }
                grid.get(tile.i + dx, tile.j + dy).ifPresent(ret::add);
            }
        }
        return ret;
    }

    private void generateTerrain() {
        // The loop bound calls gaussInt again on every check, so each test uses a fresh draw.
        // Tiles are picked without a filter, so one tile may be chosen twice. On a 20x16 map the
        // mean draw is 32.
        for (int i = 0; i < random.gaussInt(width * height * .10, width * height * .05); i++) {
            randomTile().terrain = Tile.Terrain.WATER;
        }

        for (int i = 0; i < random.gaussInt(2, 1); i++) {
            Tile tile = randomTile(this::isEmptyGrass);
            tile.resourceType = Optional.of(Tile.Resource.GOLD);
            // Amounts are clamped at 0, so a deposit can hold nothing.
            tile.resourceAmount = Math.max(0, random.gaussInt(16, 4));
        }

        for (int i = 0; i < random.gaussInt(6, 2); i++) {
            Tile tile = randomTile(this::isEmptyGrass);
            tile.resourceType = Optional.of(Tile.Resource.SILVER);
            tile.resourceAmount = Math.max(0, random.gaussInt(32, 8));
        }

        for (int i = 0; i < random.gaussInt(12, 4); i++) {
            Tile tile = randomTile(this::isEmptyGrass);
            tile.resourceType = Optional.of(Tile.Resource.COPPER);
            tile.resourceAmount = Math.max(0, random.gaussInt(64, 16));
        }
    }

    private boolean isEmptyGrass(Tile tile) {
        return tile.isGrass() && !tile.resourceType.isPresent() && !tile.entity.isPresent();
    }

    private Tile randomTile(Predicate<Tile> predicate) {
        // The search makes 1000 random draws and then throws, so a map with almost no matching
        // tiles fails here.
        for (int i = 0; i < 1000; i++) {
            Tile tile = randomTile();
            if (predicate.apply(tile)) {
                return tile;
            }
        }
        throw new IllegalStateException("Couldn't find tile matching predicate.");
    }

    private Tile randomTile() {
        // nextInt(n) returns 0..n-1, so the indices stay in range and the get() call on the
        // Optional depends on that.
        return grid.get(random.nextInt(grid.width), random.nextInt(grid.height)).get();
    }
}
