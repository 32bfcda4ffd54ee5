# Login-shell profile for eagle-gen runs with the stand-ins: the run sets HOME to stubs/home, and
# eagle-gen's runCommand (/bin/sh -l -c) reads this file after /etc/profile has reset PATH.
# Puts stubs/bin (the docker stand-in) first; keeps npm's cache and logs out of this folder and
# npm off the network: packages come from the project's node_modules, never from the registry.
PATH="$HOME/../bin:$PATH"
export PATH npm_config_cache="${TMPDIR:-/tmp}/eagle-gen-npm-cache"
export npm_config_update_notifier=false npm_config_audit=false npm_config_fund=false npm_config_offline=true
