# Login-shell profile for eagle-gen runs with the stand-ins: the run sets HOME to stubs/home, and
# eagle-gen's runCommand (/bin/sh -l -c) reads this file after /etc/profile has reset PATH.
# Puts stubs/bin (the docker stand-in) first; keeps npm's cache out of this folder.
PATH="$HOME/../bin:$PATH"
export PATH
export npm_config_cache="${TMPDIR:-/tmp}/eagle-gen-npm-cache"
